package com.galvenor.wcb.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvenor.wcb.enterprise.common.ActivityCollector;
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

    private Toolbar toolbar;
    private TextView tvTitle;
    private long lExitTime;

    /**
     * 底部选项卡，顺序为首页、抢单、宝库、我的
     */
    private final int[] tabIds = {R.id.tv_main_home, R.id.tv_main_grab, R.id.tv_main_treasure, R.id.tv_main_user};
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        toolbar = findViewById(R.id.tl_topMainToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        tvTitle = findViewById(R.id.tv_topMainToolbar_title);
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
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
            tab.setTextColor(tab == v ? textCheckColor : textColorDefault);
        }
        tvTitle.setText(((TextView) v).getText());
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
        if (tabId == R.id.tv_main_user) {
            return UserFragment.newInstance();
        }
        return null;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainShowArea);
        if (fragment != null) {
            transaction.replace(R.id.mainShowArea, fragment);
        } else if (current != null) {
            transaction.remove(current);
        }
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_more) {
            ToolbarMenuDialogUtils.createHomeToolbarPropMenuDialog(this, toolbar);
        } else if (item.getItemId() == R.id.main_chat) {
            WangChatMainActivity.actionStart(this);
        }
        return super.onOptionsItemSelected(item);
    }

    //监听返回键,2秒内回退两次退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                lExitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
