/*
 * Plain record of two string ids in public fields, with no behaviour.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

/**
 * A failed withdraw record whose coin-back has been claimed: the record id and its option id.
 */
public class WithdrawCoinbackData {
    public String id;
    public String task_id;
}
