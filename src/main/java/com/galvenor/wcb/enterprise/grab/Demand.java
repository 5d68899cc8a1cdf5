/*
 * Holds one demand as shown on the grab list and the detail screen, as a plain bean with a
 * no-argument constructor, a nine-value constructor and a getter and setter for each field. The
 * list adapter reads the display text and the icon source, while the detail screen also reads the
 * publisher id, phone, type, image count and emergency flag. Nearly every value is kept as a
 * string, including counts and flags, and the screens that read them decide how to interpret it.
 */
package com.galvenor.wcb.enterprise.grab;

/**
 * 抢单界面抢单块的内容
 */
public class Demand {

    /**
     * Together with demandType it selects each image URL on the detail screen, and it is sent as
     * the "i" parameter of both the detail and the grab request.
     */
    private String demandId; //需求id

    /**
     * Compared with the UID stored in shared preferences; the grab button appears only when the
     * two differ.
     */
    private String demandUID; //需求发布者id

    private String demandTitle; //需求标题

    private String demandUserName; //需求发布者昵称

    private String demandDescribe; //需求内容

    private String demandTime; //需求发布时间

    private String demandLabel; //需求标签

    /**
     * When non-null, the list loads the icon from this URL and ignores demandUserIconID.
     */
    private String demandUserIconURL; //需求发布者头像的url

    /**
     * Used only when the URL is null; 0 counts as no resource, and the icon view is then left as
     * it was.
     */
    private int demandUserIconID; //需求发布者头像的资源ID

    /**
     * Kept as text; when it is not blank after trimming, it must parse as an integer, because the
     * detail screen builds that many image URLs for indexes 0 to n-1.
     */
    private String demandImageNum; //需求图片数量

    private String demandNeedNum; //需求量

    /**
     * Only the exact string "1" is shown as urgent; any other value, including null, is shown as
     * ordinary.
     */
    private String demandEmergency; //是否紧急

    private String demandModality; //需求形式

    private String demandPhone; //联系电话

    private String demandType; //需求分类

    /**
     * Passed into the detail screen and sent there as the "t" request parameter.
     */
    private String demandStatus; //需求状态

    private String browseValue; //浏览量

    public Demand(){}

    public Demand(String demandId, String demandTitle, String demandUserName,
                  String demandDescribe, String demandTime, String demandLabel,
                  String demandUserIconURL,int demandUserIconID, String browseValue){

        // Only these nine fields are set here; the publisher id, image count, need quantity,
        // emergency flag, modality, phone, type and status stay null until their setters are
        // called.
        this.demandId = demandId;
        this.demandTitle = demandTitle;
        this.demandUserName = demandUserName;
        this.demandDescribe = demandDescribe;
        this.demandTime = demandTime;
        this.demandLabel = demandLabel;
        this.demandUserIconURL = demandUserIconURL;
        this.demandUserIconID = demandUserIconID;
        this.browseValue = browseValue;

    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getDemandTitle() {
        return demandTitle;
    }

    public void setDemandTitle(String demandTitle) {
        this.demandTitle = demandTitle;
    }

    public String getDemandUserName() {
        return demandUserName;
    }

    public void setDemandUserName(String demandUserName) {
        this.demandUserName = demandUserName;
    }

    public String getDemandDescribe() {
        return demandDescribe;
    }

    public void setDemandDescribe(String demandDescribe) {
        this.demandDescribe = demandDescribe;
    }

    public String getDemandTime() {
        return demandTime;
    }

    public void setDemandTime(String demandTime) {
        this.demandTime = demandTime;
    }

    public String getDemandLabel() {
        return demandLabel;
    }

    public void setDemandLabel(String demandLabel) {
        this.demandLabel = demandLabel;
    }

    public String getDemandUserIconURL() {
        return demandUserIconURL;
    }

    public void setDemandUserIconURL(String demandUserIconURL) {
        this.demandUserIconURL = demandUserIconURL;
    }

    public int getDemandUserIconID() {
        return demandUserIconID;
    }

    public void setDemandUserIconID(int demandUserIconID) {
        this.demandUserIconID = demandUserIconID;
    }

    public String getBrowseValue() {
        return browseValue;
    }

    public void setBrowseValue(String browseValue) {
        this.browseValue = browseValue;
    }

    public String getDemandUID() {
        return demandUID;
    }

    public void setDemandUID(String demandUID) {
        this.demandUID = demandUID;
    }

    public String getDemandNeedNum() {
        return demandNeedNum;
    }

    public void setDemandNeedNum(String demandNeedNum) {
        this.demandNeedNum = demandNeedNum;
    }

    public String getDemandEmergency() {
        return demandEmergency;
    }

    public void setDemandEmergency(String demandEmergency) {
        this.demandEmergency = demandEmergency;
    }

    public String getDemandModality() {
        return demandModality;
    }

    public void setDemandModality(String demandModality) {
        this.demandModality = demandModality;
    }

    public String getDemandImageNum() {
        return demandImageNum;
    }

    public void setDemandImageNum(String demandImageNum) {
        this.demandImageNum = demandImageNum;
    }

    public String getDemandPhone() {
        return demandPhone;
    }

    public void setDemandPhone(String demandPhone) {
        this.demandPhone = demandPhone;
    }

    public String getDemandType() {
        return demandType;
    }

    public void setDemandType(String demandType) {
        this.demandType = demandType;
    }

    public String getDemandStatus() {
        return demandStatus;
    }

    public void setDemandStatus(String demandStatus) {
        this.demandStatus = demandStatus;
    }
}
