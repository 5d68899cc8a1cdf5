/*
 * Holds one lecture as strings plus a boolean collected flag, filled through setters and read
 * through getters with no checks. ProfessionalDetailActivity.actionStart takes collected as an
 * int, so a caller converts the flag to 1 or 0 when opening it. That screen builds its share image
 * from the id through ConfigUtils, not from professionIconUrl.
 */
package com.galvenor.wcb.enterprise.home.professional;

/**
 * 专业讲堂
 */
public class ProfessionalLecture {

    private String id;
    private String uid;
    private String type;
    private String title;
    private String nickName;
    private String professionIconUrl;
    private String professionInfoUrl;
    private String userIconUrl;
    /**
     * Defaults to false when never set.
     */
    private boolean collected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfessionIconUrl() {
        return professionIconUrl;
    }

    public void setProfessionIconUrl(String professionIconUrl) {
        this.professionIconUrl = professionIconUrl;
    }

    public String getProfessionInfoUrl() {
        return professionInfoUrl;
    }

    public void setProfessionInfoUrl(String professionInfoUrl) {
        this.professionInfoUrl = professionInfoUrl;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
