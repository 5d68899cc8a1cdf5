/*
 * Holds one product as string fields, filled through setters and read through getters with no
 * checks. Counts and status are strings too, so numeric comparisons or sums need parsing by the
 * caller.
 */
package com.galvenor.wcb.enterprise.treasure;

/**
 * 产品
 */
public class Treasure {

    private String id;
    /**
     * rootType and subType are independent strings; nothing here checks that the sub type belongs
     * to the root type.
     */
    private String rootType;
    private String subType;
    private String name;
    private String courseType;
    private String couponsActivity;
    /**
     * Kept as text. Converting to a number is up to the reader, and a non-numeric value makes
     * Integer.parseInt throw.
     */
    private String browseNum;
    private String collectNum;
    /**
     * Stored as text, with no set of allowed values checked here.
     */
    private String status;
    /**
     * Both paths are stored as given; nothing here joins them to a server root.
     */
    private String iconPath;
    private String infoPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRootType() {
        return rootType;
    }

    public void setRootType(String rootType) {
        this.rootType = rootType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCouponsActivity(String couponsActivity) {
        this.couponsActivity = couponsActivity;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getInfoPath() {
        return infoPath;
    }

    public void setInfoPath(String infoPath) {
        this.infoPath = infoPath;
    }
}
