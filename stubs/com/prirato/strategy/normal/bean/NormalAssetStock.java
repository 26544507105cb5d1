/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): one asset balance ("coin", "ticket", ...).
 */
package com.prirato.strategy.normal.bean;

public class NormalAssetStock {
    private String assetName;
    private double assetAmount;

    public NormalAssetStock(String assetName, double assetAmount) {
        this.assetName = assetName;
        this.assetAmount = assetAmount;
    }

    public String getAssetName() {
        return assetName;
    }

    public double getAssetAmount() {
        return assetAmount;
    }
}
