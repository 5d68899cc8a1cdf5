/*
 * Uses the online coupon list's request and display, changing only the g code to "1" and the
 * parser for the response.
 */
package com.galvenor.wcb.enterprise.home.coupons;

import com.galvenor.wcb.enterprise.util.RequestDataFormat;

import java.util.List;

/**
 * 线下优惠券列表
 */
public class CouponsOfflineFragment extends CouponsOnLineFragment {

    public static CouponsOfflineFragment newInstance(String enterpriseId) {
        // withEnterprise stores the id in the arguments that the superclass's request reads.
        return withEnterprise(new CouponsOfflineFragment(), enterpriseId);
    }

    @Override
    protected String couponsGCode() {
        return "1";
    }

    @Override
    protected List<Coupons> parse(String data) {
        return RequestDataFormat.couponsOfflineDataFormat(data);
    }
}
