/*
 * Carries one exhibition entry for the home list: name, address, time and link strings, exhibition
 * and pavilion ids, a VIP flag and, for both the pavilion icon and the exhibition image, an int id
 * alongside a URL string. It has only plain getters and setters with no checks, and every field is
 * a String or int, so default serialization covers the whole object.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import java.io.Serializable;

/**
 *
 * 主页展会实体类<br/>
 *
 */
public class Exhibition implements Serializable {

    /**
     *展会名称
     */
    private String exhibitionName;

    /**
     *展馆Icon资源地址
     */
    private int pavilionIconID;
    /**
     * Shares the doc comment above with pavilionIconID; the two forms are set independently, and
     * an unset one stays null or 0.
     */
    private String pavilionIconURL;

    /**
     *展会图片Icon资源地址
     */
    private int exhibitionImageID;
    /**
     * Paired with exhibitionImageID the same way as the icon fields; neither setter clears the
     * other.
     */
    private String exhibitionImageURL;

    /**
     *VIP标识
     */
    private int VIP;

    /**
     *展会举办地点
     */
    private String exhibitionAddress;

    /**
     *展会举办时间
     */
    private String exhibitionTime;

    /**
     *展会链接地址
     */
    private String exhibitionURL;

    /**
     * 展会ID
     */
    private String  exhibitionID;

    /**
     *展馆ID
     */
    private String  pavilionID;

    /**
     *展馆名字
     */
    private String  pavilionName;

    /**
     *展馆链接地址
     */
    private String  pavilionURL;

    public String getExhibitionName() {
        return exhibitionName;
    }

    public void setExhibitionName(String exhibitionName) {
        this.exhibitionName = exhibitionName;
    }

    /**
     * Returns 0 until set, since an int field has no null, while the URL getters return null when
     * unset.
     */
    public int getPavilionIconID() {
        return pavilionIconID;
    }

    public void setPavilionIconID(int pavilionIconID) {
        this.pavilionIconID = pavilionIconID;
    }

    public String getPavilionIconURL() {
        return pavilionIconURL;
    }

    public void setPavilionIconURL(String pavilionIconURL) {
        this.pavilionIconURL = pavilionIconURL;
    }

    public int getExhibitionImageID() {
        return exhibitionImageID;
    }

    public void setExhibitionImageID(int exhibitionImageID) {
        this.exhibitionImageID = exhibitionImageID;
    }

    public String getExhibitionImageURL() {
        return exhibitionImageURL;
    }

    public void setExhibitionImageURL(String exhibitionImageURL) {
        this.exhibitionImageURL = exhibitionImageURL;
    }

    /**
     * VIP is an int rather than a boolean, so what each value means is left to whoever sets and
     * reads it; it defaults to 0.
     */
    public int getVIP() {
        return VIP;
    }

    public void setVIP(int VIP) {
        this.VIP = VIP;
    }

    public String getExhibitionAddress() {
        return exhibitionAddress;
    }

    public void setExhibitionAddress(String exhibitionAddress) {
        this.exhibitionAddress = exhibitionAddress;
    }

    public String getExhibitionTime() {
        return exhibitionTime;
    }

    public void setExhibitionTime(String exhibitionTime) {
        this.exhibitionTime = exhibitionTime;
    }

    public String getExhibitionURL() {
        return exhibitionURL;
    }

    public void setExhibitionURL(String exhibitionURL) {
        this.exhibitionURL = exhibitionURL;
    }

    /**
     * The ids are kept as strings exactly as supplied, so no number parsing or validation happens
     * here.
     */
    public String getExhibitionID() {
        return exhibitionID;
    }

    public void setExhibitionID(String exhibitionID) {
        this.exhibitionID = exhibitionID;
    }

    public String getPavilionID() {
        return pavilionID;
    }

    public void setPavilionID(String pavilionID) {
        this.pavilionID = pavilionID;
    }

    public String getPavilionName() {
        return pavilionName;
    }

    public void setPavilionName(String pavilionName) {
        this.pavilionName = pavilionName;
    }

    public String getPavilionURL() {
        return pavilionURL;
    }

    public void setPavilionURL(String pavilionURL) {
        this.pavilionURL = pavilionURL;
    }
}
