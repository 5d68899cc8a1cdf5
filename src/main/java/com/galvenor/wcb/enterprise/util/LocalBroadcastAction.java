/*
 * Holds the action strings that local broadcasts use to signal changes between screens; a sender
 * and a receiver must use the same constant for a broadcast to match.
 */
package com.galvenor.wcb.enterprise.util;

public class LocalBroadcastAction {

    /*
    * 需求添加、删除或完成
    * */
    public static final String ACTION_DEMAND_ADD = "com.galvenor.wcb.action.add_demand";
    public static final String ACTION_DEMAND_DELETE = "com.galvenor.wcb.action.delete_demand";
    public static final String ACTION_DEMAND_DONE = "com.galvenor.wcb.action.done_demand";

    /**
     * Actions named for deleting a treasury enterprise and updating a treasury product; each value
     * in this class is distinct, so receivers can filter on one alone.
     */
    public static final String ACTION_TREASURY_ENTERPRISE_DELETE = "com.galvenor.wcb.action.delete_treasury_enterprise";
    public static final String ACTION_TREASURY_PRODUCT_UPDATE = "com.galvenor.wcb.action.update_treasury_product";

    //个人界面更换头像
    public static final String ACTION_UPDATE_USER_ICON = "com.galvenor.wcb.action.update_user_icon";
    //详情页-更多菜单弹窗点击
    public static final String DETAIL_MENU_CLICK = "com.galvenor.wcb.action.click_detail_menu";
    //分享弹窗菜单点击
    public static final String SHARE_DIALOG_MENU_CLICK = "com.galvenor.wcb.action.click_share_dialog";

    /*
    * 使用优惠券
    * */
    public static final String USE_COUPONS = "com.galvenor.wcb.action.use_coupons";

    /*
    * 我的知识库
    * */
    public static final String USER_KNOWLEDGE = "com.galvenor.wcb.action.user_knowledge";

}
