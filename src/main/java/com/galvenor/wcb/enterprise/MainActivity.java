/*
 * Runs the main screen, which has a toolbar and four bottom tabs. Each tab puts its own page into
 * the main area and sets the toolbar title to the tab's text. onCreate looks up the tabs in tabIds
 * order and makes this activity their click listener. It then calls onClick on the first tab so
 * the first page and title appear at start. Every click recolors all the tabs and builds a new
 * fragment for the chosen one. The toolbar menu opens either the popup menu dialog or the chat
 * screen.
 */
package com.galvenor.wcb.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.grab.GrabFragment;
import com.galvenor.wcb.enterprise.home.HomeFragment;
import com.galvenor.wcb.enterprise.treasure.TreasureFragment;
import com.galvenor.wcb.enterprise.user.UserFragment;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;
import com.galvenor.wcb.enterprise.wangchat.WangChatMainActivity;

/**
 * 主界面：标题栏和底部的首页、抢单、宝库、我的四个选项卡
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because onOptionsItemSelected passes it to the menu dialog builder.
     */
    private Toolbar toolbar;
    private TextView tvTitle;

    /**
     * 底部选项卡，顺序为首页、抢单、宝库、我的
     */
    private final int[] tabIds = {R.id.tv_main_home, R.id.tv_main_grab, R.id.tv_main_treasure, R.id.tv_main_user};
    /**
     * Filled in onCreate in the same order as tabIds, so tabs[i] is the view for tabIds[i].
     */
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        toolbar = findViewById(R.id.tl_topMainToolbar);
        setSupportActionBar(toolbar);
        // The built-in title is blanked because tvTitle shows the tab name instead.
        getSupportActionBar().setTitle("");
        tvTitle = findViewById(R.id.tv_topMainToolbar_title);
        // tabs must be filled before onClick runs, because onClick loops over every entry.
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
        // This works only after super.onCreate, which loads textCheckColor and textColorDefault.
        onClick(tabs[0]);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 切换选项卡：选中的变色，标题换成选项卡的名字，显示它的页面
     */
    @Override
    public void onClick(View v) {
        for (TextView tab : tabs) {
            // Tabs are compared by reference, so only the clicked view gets the checked color and
            // all the others are reset.
            tab.setTextColor(tab == v ? textCheckColor : textColorDefault);
        }
        // This assumes v is a TextView, and only the tab views register this listener.
        tvTitle.setText(((TextView) v).getText());
        // A new fragment is built on every click, even when the same tab is clicked again, so page
        // state is not kept.
        replaceFragment(tabFragment(v.getId()));
    }

    /**
     * 选项卡对应的页面
     */
    private Fragment tabFragment(int tabId) {
        if (tabId == R.id.tv_main_home) {
            return HomeFragment.newInstance();
        }
        if (tabId == R.id.tv_main_grab) {
            return GrabFragment.newInstance();
        }
        if (tabId == R.id.tv_main_treasure) {
            // 宝库按登录时保存的企业经营范围分类
            return TreasureFragment.newInstance(SharedPreferencesUtils.getInstance().getData("user_enterprise_scope", "").toString());
        }
        // Any id other than the first three tabs falls through to the user page.
        return UserFragment.newInstance();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainShowArea, fragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_more) {
            ToolbarMenuDialogUtils.createHomeToolbarPropMenuDialog(this, toolbar);
        } else if (item.getItemId() == R.id.main_chat) {
            WangChatMainActivity.actionStart(this);
        }
        // Handled items are still passed to the superclass, and unknown ids go only there.
        return super.onOptionsItemSelected(item);
    }
}
