/*
 * Names three string codes for a demand's status.
 */
package com.galvenor.wcb.enterprise.grab;

//需求状态
public interface DemandStatus {

    String DEMAND_STATUS_SIGN = "0"; //未抢单

    String DEMAND_STATUS_COMPETITION = "1"; //抢单中

    String DEMAND_STATUS_PERFORM = "2"; //订单进行中
}
