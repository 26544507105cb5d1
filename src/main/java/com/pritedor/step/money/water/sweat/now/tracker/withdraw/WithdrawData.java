/*
 * Pure data in public mutable fields, with no logic or validation. Cash is a double, while coins
 * and asset amounts are ints.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

/**
 * One withdraw option as the config JSON gives it (field names are the JSON keys).
 * frequency_type 3 caps the option at frequency withdraws in the user's lifetime.
 */
public class WithdrawData {
    public String id;
    public double cash_amount;
    public int coins;
    public int asset_amount;
    public String asset_name;
    public int discount;
    public String type;
    public int frequency_type;
    public int frequency;
    public String coinback;
}
