/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): the answer to a mission claim.
 */
package com.prirato.strategy.normal.bean;

public class NormalMissionResult {
    private double deltaAmount;

    public NormalMissionResult(double deltaAmount) {
        this.deltaAmount = deltaAmount;
    }

    public double getDeltaAmount() {
        return deltaAmount;
    }
}
