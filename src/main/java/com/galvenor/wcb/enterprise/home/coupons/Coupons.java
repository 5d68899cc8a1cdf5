/*
 * Serializable holder for one coupon, with every field kept as a string and set through setters.
 * CouponsAdapter reads it to render a list row. The taken and total counts must hold integer text
 * because the adapter parses them, and the tag field holds space-separated tags.
 */
package com.galvenor.wcb.enterprise.home.coupons;

import java.io.Serializable;

/**
 * 优惠券类
 */
public class Coupons implements Serializable {

    /**
     * Passed to ConfigUtils.getCouponsIconURL to build the coupon's icon address.
     */
    private String couponsID;
    private String couponsName;
    private String couponsTag;
    private String couponsCID;
    private String couponsEnterpriseName;
    /**
     * Shown as plain text in the row, with no parsing or formatting applied.
     */
    private String couponsEndTime;
    /**
     * Number already taken and total available. The adapter shows them as "taken/total" and uses
     * them as the progress bar's progress and maximum.
     */
    private String couponsGetNum;
    private String couponsTotalNum;

    public String getCouponsID() {
        return couponsID;
    }

    public void setCouponsID(String couponsID) {
        this.couponsID = couponsID;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public String getCouponsTag() {
        return couponsTag;
    }

    public void setCouponsTag(String couponsTag) {
        this.couponsTag = couponsTag;
    }

    public String getCouponsCID() {
        return couponsCID;
    }

    public void setCouponsCID(String couponsCID) {
        this.couponsCID = couponsCID;
    }

    public String getCouponsEnterpriseName() {
        return couponsEnterpriseName;
    }

    public void setCouponsEnterpriseName(String couponsEnterpriseName) {
        this.couponsEnterpriseName = couponsEnterpriseName;
    }

    public String getCouponsEndTime() {
        return couponsEndTime;
    }

    public void setCouponsEndTime(String couponsEndTime) {
        this.couponsEndTime = couponsEndTime;
    }

    public String getCouponsGetNum() {
        return couponsGetNum;
    }

    public void setCouponsGetNum(String couponsGetNum) {
        this.couponsGetNum = couponsGetNum;
    }

    public String getCouponsTotalNum() {
        return couponsTotalNum;
    }

    public void setCouponsTotalNum(String couponsTotalNum) {
        this.couponsTotalNum = couponsTotalNum;
    }
}
