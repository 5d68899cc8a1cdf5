/*
 * Shows the app's version name and version code under a toolbar whose back button closes the
 * screen. Both values come from ConfigUtils and are set once in onCreate. The integer code goes
 * through String.valueOf because TextView.setText(int) would treat it as a string resource ID.
 */
package com.galvenor.wcb.enterprise.user.version;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

/**
 * 版本信息：应用的版本名和版本号
 */
public class VersionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_version_info);
        Toolbar toolbar = findViewById(R.id.tl_topVersionInfoToolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the default activity label off the action bar.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version_name)).setText(ConfigUtils.getAPKVersionName(this));
        ((TextView) findViewById(R.id.tv_version_code)).setText(String.valueOf(ConfigUtils.getAPKVersionCode(this)));
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VersionInfoActivity.class);
        context.startActivity(intent);
    }
}
