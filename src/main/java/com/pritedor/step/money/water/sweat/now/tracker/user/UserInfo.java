/*
 * Public fields with no logic; for the stored JSON, the field names act as the keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

/**
 * The signed-in user as stored (Gson JSON) in LuckyHealthPrefs user_info.
 */
public class UserInfo {
    public String mId;
    public String mName;
    public String mAvatar;
    public long mCreateTime;
    public int mVersionCode;
    public boolean isBind;
}
