/*
 * Shows the details of one chat, given its conversation id from the intent. The partner's name and
 * icon come from preference entries keyed by that id. Three rows lead to the friend's detail page,
 * to message search, or to a confirmation dialog that clears the history. Confirming deletes the
 * conversation through ConversationViewModel, shows a toast, returns to the chat home screen and
 * closes this one.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.WangChatMainActivity;
import com.galvenor.wcb.enterprise.wangchat.friends.FriendDetailActivity;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.ConversationViewModel;
import com.bumptech.glide.signature.ObjectKey;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 聊天详细信息
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 用来传递会话ID
     */
    private static final String CONVERSATION_ID = "conversation_id";

    /**
     * sharedPreferences工具类
     */
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * 当前环信ID
     */
    private String currentConversationId;

    /**
     * 当前的会话名
     */
    private String currentConversationName;

    /**
     * 会话的view model
     */
    private ConversationViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_detail);
        Toolbar toolbar = findViewById(R.id.tl_topChatDetailToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        // 获取对话ID
        Intent intent = getIntent();
        // When the activity is started without this extra the id is null, and the preference keys
        // below become "null_UID" and "null_USERNAME" through string concatenation.
        currentConversationId = intent.getStringExtra(CONVERSATION_ID);

        // 初始化用户信息
        CircleImageView userIconImageView = findViewById(R.id.civ_chat_detail_user_icon);
        TextView userNameTextView = findViewById(R.id.tv_chat_detail_name);
        // Per-conversation data is stored under the id plus a suffix: "_UID" for the partner's
        // user id and "_USERNAME" for the shown name.
        String uid = (String) sharedPreferencesUtils.getData(currentConversationId + "_UID", "");
        String signature = (String) sharedPreferencesUtils.getData("glide_signature", "");
        // An empty uid means no user id is stored for this conversation, so no image is requested
        // and the view keeps its layout default.
        if (!"".equals(uid)) {
            // Glide treats the same URL with a different ObjectKey signature as a separate cache
            // entry. Changing the stored "glide_signature" therefore makes it fetch the icon again
            // instead of reusing a cached copy.
            Glide.with(ChatDetailActivity.this)
                    .load(ConfigUtils.getUserIconURL(uid))
                    .signature(new ObjectKey(signature))
                    .into(userIconImageView);
        }
        // Defaults to an empty string, so the name shows blank when nothing is stored.
        currentConversationName = (String) sharedPreferencesUtils.getData(currentConversationId + "_USERNAME", "");
        userNameTextView.setText(currentConversationName);

        // 初始化底部按钮
        ConstraintLayout userInfoConstraintLayout = findViewById(R.id.cl_chat_detail_chat_info);
        // All three rows send their clicks to onClick, which tells them apart by view id.
        userInfoConstraintLayout.setOnClickListener(this);
        ConstraintLayout searchMessageConstraintLayout = findViewById(R.id.cl_chat_detail_search_message);
        searchMessageConstraintLayout.setOnClickListener(this);
        ConstraintLayout cleanMsgConstraintLayout = findViewById(R.id.cl_chat_detail_clean_message_history);
        cleanMsgConstraintLayout.setOnClickListener(this);

        // The view model is created last in onCreate. Only the dialog's confirm handler reads it,
        // and that runs after onCreate has finished.
        viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
    }

    public static void actionStart(Context context, String currentConversationId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra(CONVERSATION_ID, currentConversationId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_chat_detail_chat_info:
                // 用户信息按钮，跳转到详细信息
                FriendDetailActivity.actionStart(this, currentConversationId);
                break;
            case R.id.cl_chat_detail_search_message:
                // 搜索消息
                MessageSearchActivity.actionStart(this, currentConversationId);
                break;
            case R.id.cl_chat_detail_clean_message_history:
                // 清空消息按钮
                this.cleanMessageHistory();
                break;
        }
    }

    /**
     * 删除聊天记录
     */
    public void cleanMessageHistory() {
        // 加载布局
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);

        // 初始化弹窗的文字和按钮
        TextView tvMsg = mView.findViewById(R.id.tv_dialog_confirm_msg);
        TextView tvCancel = mView.findViewById(R.id.tv_dialog_confirm_cancel);
        TextView tvConfirm = mView.findViewById(R.id.tv_dialog_confirm_confirm);

        // 所有初始化
        tvMsg.setText(R.string.confirm_clea_message);

        /* 创建确认弹框(使用的是android.app.Dialog) */
        final Dialog deleteDialog = new Dialog(this, R.style.custom_dialog);
        // The dialog can be dismissed by the back key or by a tap outside it, as well as by the
        // cancel text.
        deleteDialog.setCancelable(true);            //点击Dialog外部时弹窗会消失
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setContentView(mView);       //将布局添加到弹窗中
        //设置弹窗的宽高
        Window window = deleteDialog.getWindow();
        // Fifty pixels of padding on each side of the decor view, together with the MATCH_PARENT
        // width set below, makes the dialog span the screen width minus 100 px.
        window.getDecorView().setPadding(50, 0, 50, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);           //设置弹窗居中
        // The edited attributes are written back to the window, so the width, height and centring
        // take effect.
        window.setAttributes(lp);

        // 给按钮设置监听
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // Confirm deletes the conversation first, then shows the toast and closes the dialog. Only
        // after that does it navigate away.
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除聊天记录
                viewModel.deleteConversation(currentConversationId);
                Toast.makeText(getApplicationContext(), "清除完毕", Toast.LENGTH_SHORT).show();
                deleteDialog.dismiss();
                // 跳转到会话页面
                WangChatMainActivity.actionStart(ChatDetailActivity.this);
                finish();
            }
        });
        deleteDialog.show();
    }
}
