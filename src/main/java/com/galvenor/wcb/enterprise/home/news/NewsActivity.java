/*
 * Shows the industry policy news list. The activity supplies only a toolbar and a container, and
 * NewsIndustryPolicyFragment fills the container. Other screens open it through actionStart, which
 * needs only a Context.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;

/**
 * 资讯：行业政策列表
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        Toolbar toolbar = findViewById(R.id.tl_topNewsToolbar);
        setSupportActionBar(toolbar);
        // An empty title stops the action bar from showing the default activity label.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_news, NewsIndustryPolicyFragment.newInstance())
                    .commit();
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }
}
