/*
 * Opens the user agreement as an HTML page. actionStart joins ConfigUtils.ROOT_URL with the
 * agreement path and passes that, with the string resource title, to
 * HtmlGeneralActivity.createIntent.
 */
package com.galvenor.wcb.enterprise.login;

import android.content.Context;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.HtmlGeneralActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends HtmlGeneralActivity {

    public static void actionStart(Context context) {
        context.startActivity(createIntent(context, UserAgreementActivity.class,
                ConfigUtils.ROOT_URL + ConfigUtils.USER_AGREEMENT_URL,
                context.getString(R.string.user_agreement)));
    }
}
