/*
 * Holds coin reward state for Gson mapping and Java serialization: a coin cap, a receive
 * timestamp, the coins still unclaimed and the coins already obtained.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthCoinInfo implements Serializable {


    /**
     * Default for mMaxCoins. The class has an implicit no-argument constructor, so Gson keeps this
     * value when the JSON has no max_coins key.
     */
    public static final int MAX_COINS = 1800;


    @SerializedName("max_coins")
    public int mMaxCoins = MAX_COINS;

    @SerializedName("receive_time")
    public long mReceiveTime;

    @SerializedName("left_reward_coin")
    public int mLeftRewardCoin;// 剩余未领取金币数

    @SerializedName("already_get_coins")
    public int mAlreadyGottenCoins = 0;



    @Override
    public String toString() {
        return "{" +
                ", mMaxCoins='" + mMaxCoins + '\'' +
                ", mReceiveTime='" + mReceiveTime + '\'' +
                ", mLeftRewardCoin='" + mLeftRewardCoin + '\'' +
                ", mAlreadyGottenCoins='" + mAlreadyGottenCoins + '\'' +
                '}';
    }
}
