/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): a value of the user's key/value store, with server time.
 */
package com.prirato.toolbox.bean;

public class PrivacyInfo {
    private String privacyValue;
    private long mServerTime;

    public PrivacyInfo(String privacyValue, long serverTime) {
        this.privacyValue = privacyValue;
        this.mServerTime = serverTime;
    }

    public String getPrivacyValue() {
        return privacyValue;
    }

    public long getmServerTime() {
        return mServerTime;
    }
}
