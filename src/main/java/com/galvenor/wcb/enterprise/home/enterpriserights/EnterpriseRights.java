/*
 * Holds one row of the enterprise rights list: a name and unit taken from string resources and a
 * count taken from the server reply, all kept as plain strings.
 */
package com.galvenor.wcb.enterprise.home.enterpriserights;

import java.io.Serializable;

/**
 *
 * 企业权益信息实体类 <br/>
 *
 */
public class EnterpriseRights implements Serializable {

    /**
     * 权益名称
     */
    private String rightsName;

    /**
     * 权益次数
     */
    private String rightsTimes;

    /**
     * 权益单位
     */
    private String rightsUnit;

    public String getRightsName() {
        return rightsName;
    }

    public void setRightsName(String rightsName) {
        this.rightsName = rightsName;
    }

    /**
     * The count is the raw text of one reply segment and is never parsed, so a segment "5" is
     * returned as the string "5".
     */
    public String getRightsTimes() {
        return rightsTimes;
    }

    public void setRightsTimes(String rightsTimes) {
        this.rightsTimes = rightsTimes;
    }

    public String getRightsUnit() {
        return rightsUnit;
    }

    public void setRightsUnit(String rightsUnit) {
        this.rightsUnit = rightsUnit;
    }
}
