/*
 * Stand-in for the PriraTo reward-server SDK (com.prirato.*): the user bean the server returns.
 * Filled by the in-process replacement com.prirato.server.RewardServer.
 */
package com.prirato.base.bean.user;

public class ROXUserInfo {

    /** The Google account bound to the user; null while the user is a visitor. */
    public static class GoogleInfo {
        public String id;

        public GoogleInfo(String id) {
            this.id = id;
        }
    }

    private String id;
    private String name;
    private String avatar;
    private String initVersion;
    private long createAt;
    private GoogleInfo googleInfo;

    public ROXUserInfo(String id, String name, String avatar, String initVersion, long createAt) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.initVersion = initVersion;
        this.createAt = createAt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInitVersion() {
        return initVersion;
    }

    public long getCreateAt() {
        return createAt;
    }

    public GoogleInfo getGoogleInfo() {
        return googleInfo;
    }

    public void setGoogleInfo(GoogleInfo googleInfo) {
        this.googleInfo = googleInfo;
    }
}
