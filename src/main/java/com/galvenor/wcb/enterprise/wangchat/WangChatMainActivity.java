/*
 * Hosts the chat home screen: a toolbar, a content area and two bottom image buttons that switch
 * the content between the conversation list fragment and the friends fragment. onCreate shows the
 * conversation fragment first, and currentViewId records which button is selected so that onClick
 * can grey the old icon, swap the fragment, highlight the new icon and set the title. The
 * toolbar's back arrow closes the screen, and its overflow item opens the friend search screen.
 * Other screens return here through actionStart.
 */
package com.galvenor.wcb.enterprise.wangchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.conversation.ConversationIndexFragment;
import com.galvenor.wcb.enterprise.wangchat.friends.FriendsIndexFragment;
import com.galvenor.wcb.enterprise.wangchat.friends.SearchFriendActivity;

public class WangChatMainActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvTitle;

    private long lExitTime;
    /**
     * 当前选中按钮的ID
     */
    private int currentViewId = R.id.iv_message;

    /**
     * sharedPreferences的工具类
     */
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * 消息列表按钮
     */
    private ImageView ivMessage;

    /**
     * 好友列表按钮
     */
    private ImageView ivFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wang_chat_main);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        toolbar = findViewById(R.id.chatTopToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_topChatMainToolbar_title);
        // The conversation fragment is shown first to match currentViewId, which starts at
        // iv_message. If these two disagree, a tap on the matching button is ignored and the wrong
        // icon gets greyed.
        this.replaceFragment(ConversationIndexFragment.newInstance());
        ivMessage = findViewById(R.id.iv_message);
        ivFriends = findViewById(R.id.iv_friends);
        ivMessage.setOnClickListener(this);
        ivFriends.setOnClickListener(this);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WangChatMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes the
        // activities above it, instead of stacking a second home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 替换Fragment
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in chatMainShowArea. Every switch builds a fresh
        // fragment through newInstance, so no fragment state is kept between tab changes.
        transaction.replace(R.id.chatMainShowArea, fragment);
        transaction.commit();
    }

    /**
     * 创建右上角菜单
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar, menu);
        return true;
    }

    /**
     * toolbar右上角菜单监听事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the detail_more item opens the friend search. The item is still passed to super,
        // and that result is what gets returned.
        if (item.getItemId() == R.id.detail_more) {
            SearchFriendActivity.actionStart(WangChatMainActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 底部按钮的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //当前按钮为当前页面则不用切换Fragment
        int clickViewId = v.getId();
        // A tap on the button that is already selected does nothing, so the current fragment is
        // not rebuilt.
        if (clickViewId != currentViewId) {
            //把之前选中的按钮图标恢复为灰色
            this.changeGray(currentViewId);
            //更换当前Id
            currentViewId = clickViewId;
            // The old button is greyed before currentViewId is overwritten, because changeGray
            // needs the previous id. For example, tapping friends while on messages greys the
            // message icon, sets currentViewId to iv_friends, shows FriendsIndexFragment, sets the
            // checked friend icon and shows the friend title.
            switch (clickViewId) {
                case R.id.iv_message:
                    this.replaceFragment(ConversationIndexFragment.newInstance());
                    ivMessage.setImageResource(R.drawable.iv_wangchat_conversation_checked);
                    tvTitle.setText(R.string.message);
                    break;
                case R.id.iv_friends:
                    this.replaceFragment(FriendsIndexFragment.newInstance());
                    ivFriends.setImageResource(R.drawable.iv_wangchat_friend_checked);
                    tvTitle.setText(R.string.friend);
                    break;
            }
        }
    }

    /**
     * 把ImageView的图标恢复为未选中的灰色
     *
     * @param i_ImageId
     */
    public void changeGray(int i_ImageId) {
        // Any id other than the two bottom buttons matches neither case and leaves both icons
        // unchanged.
        switch (i_ImageId) {
            case R.id.iv_message:
                ivMessage.setImageResource(R.drawable.iv_wangchat_conversation);
                break;
            case R.id.iv_friends:
                ivFriends.setImageResource(R.drawable.iv_wangchat_friend);
                break;
        }
    }
}
