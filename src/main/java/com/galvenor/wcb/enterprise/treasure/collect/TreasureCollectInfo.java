/*
 * Holds one record of a user who collected a product and when, as three strings filled through
 * setters with no checks.
 */
package com.galvenor.wcb.enterprise.treasure.collect;

/**
 * 产品收藏信息
 */
public class TreasureCollectInfo {

    private String userId;
    private String userName;
    /**
     * The time is kept as given text and never parsed here, so any ordering by it is purely
     * textual.
     */
    private String collectTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }
}
