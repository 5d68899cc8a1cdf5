/*
 * Declares the status codes shared with the adapter, and the call through which an implementation
 * applies a chosen status and reports back via StatusChangeCallback.
 */
package com.galvenor.wcb.enterprise.home.treasuremanage;

import android.content.Context;

import com.galvenor.wcb.enterprise.treasure.Treasure;

public interface TreasureStatusChange {

    // 定义物品状态
    // 上架
    String PUTAWAY = "0";
    // 公开
    String PUBLIC = "1";
    // 私密
    String PRIVATE = "2";

    void changeStatus(Context context, Treasure treasure, String status,
                      StatusChangeCallback statusChangeCallback);
}
