/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): the user's asset balances.
 */
package com.prirato.strategy.normal.bean;

import java.util.List;

public class NormalAssetsInfo {
    private List<NormalAssetStock> assetStockList;

    public NormalAssetsInfo(List<NormalAssetStock> assetStockList) {
        this.assetStockList = assetStockList;
    }

    public List<NormalAssetStock> getAssetStockList() {
        return assetStockList;
    }
}
