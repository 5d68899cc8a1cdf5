/*
 * Detail page for the enterprise of the logged-in user. The URL, title and share thumbnail come
 * from the enterprise id and name saved in preferences instead of intent extras. Each share counts
 * toward a task through countDailyTask. actionStart therefore needs no extras.
 */
package com.galvenor.wcb.enterprise.home.enterprise;

import android.content.Context;
import android.content.Intent;

import com.galvenor.wcb.enterprise.common.BaseDetailActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

/**
 * 企业主页：登录企业的介绍页，每次分享计入每日"分享名企"任务
 */
public class EnterpriseDetailActivity extends BaseDetailActivity {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EnterpriseDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string when no id is stored, and that string is used to build the URL and
     * icon address.
     */
    private String enterpriseId() {
        return sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
    }

    @Override
    protected String pageUrl() {
        return ConfigUtils.getEnterpriseInfoUrl(enterpriseId());
    }

    @Override
    protected String pageTitle() {
        return sharedPreferencesUtils.getData("user_enterprise_name", "").toString();
    }

    @Override
    protected String getShareImageUrl() {
        return ConfigUtils.getEnterpriseIcon(enterpriseId());
    }

    @Override
    protected void onShared() {
        // The key, the limit of rewarded shares and the points per share all come from ConfigUtils
        // constants.
        countDailyTask(ConfigUtils.USER_ENTERPRISE_TASK_SHARE_DONE_NUMBER, ConfigUtils.SHARE_ENTERPRISE_TASK_NUMBER, ConfigUtils.SHARE_ENTERPRISE_POINTS);
    }
}
