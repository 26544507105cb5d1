/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): one withdraw request of the user.
 * Status: 1 pending (paying), 3 paid, 5 failed (its costs may be given back once through its coin-back mission).
 */
package com.prirato.strategy.base.bean;

public class StrategyWithdrawRecord {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_PAID = 3;
    public static final int STATUS_FAILED = 5;

    private String id;
    private String withdrawTaskId;
    private int status;
    private long createTime;
    private double cashAmount;
    private int coins;
    private String assetName;
    private int assetAmount;
    private String coinbackMissionId;
    private String account;
    private boolean coinBacked;

    public StrategyWithdrawRecord(String id, String withdrawTaskId, long createTime, double cashAmount, int coins,
                                  String assetName, int assetAmount, String coinbackMissionId, String account) {
        this.id = id;
        this.withdrawTaskId = withdrawTaskId;
        this.status = STATUS_PENDING;
        this.createTime = createTime;
        this.cashAmount = cashAmount;
        this.coins = coins;
        this.assetName = assetName;
        this.assetAmount = assetAmount;
        this.coinbackMissionId = coinbackMissionId;
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public String getWithdrawTaskId() {
        return withdrawTaskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public int getCoins() {
        return coins;
    }

    public String getAssetName() {
        return assetName;
    }

    public int getAssetAmount() {
        return assetAmount;
    }

    public String getCoinbackMissionId() {
        return coinbackMissionId;
    }

    public String getAccount() {
        return account;
    }

    public boolean isCoinBacked() {
        return coinBacked;
    }

    public void setCoinBacked(boolean coinBacked) {
        this.coinBacked = coinBacked;
    }
}
