/*
 * Base class for activities. It registers each instance with ActivityCollector for its lifetime.
 * It also loads the checked and default text colors, which subclasses may read once super.onCreate
 * returns.
 */
package com.galvenor.wcb.enterprise.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvenor.wcb.enterprise.R;

/**
 * 所有Activity的基类：登记到ActivityCollector，并提供选项卡的选中色和默认色
 */
public class BaseActivity extends AppCompatActivity {

    protected int textCheckColor;
    protected int textColorDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        textCheckColor = getResources().getColor(R.color.colorToolbar);
        textColorDefault = getResources().getColor(R.color.textColorDefault);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity here means finishAll never sees a destroyed activity.
        ActivityCollector.removeActivity(this);
    }
}
