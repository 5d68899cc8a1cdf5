/*
 * Shows one friend's profile using values cached in SharedPreferences, under keys built from the
 * conversation id that actionStart passes in. It offers two actions: opening the chat, or deleting
 * the friend. Deleting goes through a confirm dialog that calls FriendsViewModel. On success it
 * posts 'contact_delete' on LiveDataBus so that list screens reload, then starts
 * WangChatMainActivity.
 */
package com.galvenor.wcb.enterprise.wangchat.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.WangChatMainActivity;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatActivity;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.FriendsViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The intent extra key shared by actionStart and onCreate; the id only arrives if both use
     * this key.
     */
    private static final String CONVERSATION_ID = "conversation_id";
    private String conversationId;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private FriendsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friend_detail);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        Toolbar toolbar = findViewById(R.id.tl_topFriendDetailToolbar);
        setSupportActionBar(toolbar);
        // Empties the action bar title that the toolbar would otherwise show.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conversationId = getIntent().getStringExtra(CONVERSATION_ID);
        // Keys are formed as '<conversationId>_UID' and '<conversationId>_USERNAME'; for the id
        // 'abc' they are 'abc_UID' and 'abc_USERNAME'. A missing entry yields an empty string,
        // which leaves the name blank and builds the avatar URL from an empty uid. If the extra is
        // absent, conversationId is null and the keys become 'null_UID' and 'null_USERNAME'.
        String uid = (String) sharedPreferencesUtils.getData(conversationId + "_UID", "");
        String userName = (String) sharedPreferencesUtils.getData(conversationId + "_USERNAME", "");

        CircleImageView civUserIcon = findViewById(R.id.civ_friend_detail_user_icon);
        TextView tvUserName = findViewById(R.id.tv_friend_detail_name);
        String signature = (String) sharedPreferencesUtils.getData("glide_signature", "");
        // The avatar uses the same 'glide_signature' cache key as the friend list, so changing
        // that preference refreshes avatars on both screens.
        Glide.with(FriendDetailActivity.this).load(ConfigUtils.getUserIconURL(uid)).signature(new ObjectKey(signature)).into(civUserIcon);
        tvUserName.setText(userName);

        ConstraintLayout clSendMessage = findViewById(R.id.cl_friend_detail_send_message);
        clSendMessage.setOnClickListener(this);

        TextView tvDeleteFriend = findViewById(R.id.tv_friend_detail_delete);
        tvDeleteFriend.setOnClickListener(this);

        // The ViewModel is scoped to this activity, and ViewModelProvider keeps it across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(FriendsViewModel.class);

    }

    public static void actionStart(Context context, String conversationID) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationID);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the two views registered in onCreate by their id; any other id
        // reaches default and does nothing.
        switch (v.getId()) {
            case R.id.cl_friend_detail_send_message:
                ChatActivity.actionStart(FriendDetailActivity.this, conversationId);
                break;
            case R.id.tv_friend_detail_delete:
                deleteFriend();
                break;
            default:
                break;
        }
    }

    /***
     * 删除好友
     */
    public void deleteFriend() {
        // The view is inflated without a parent, so its XML root layout params are dropped; the
        // window width and height set below decide the dialog's size instead.
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        TextView tvCancel = mView.findViewById(R.id.tv_dialog_confirm_cancel);
        TextView tvConfirm = mView.findViewById(R.id.tv_dialog_confirm_confirm);

        Dialog deleteDialog = new Dialog(this, R.style.custom_dialog); //自定义的主题风格
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setContentView(mView);
        Window window = deleteDialog.getWindow();//得到dialog的窗体
        // The padding is 50 raw pixels, not dp. Together with the MATCH_PARENT width, it leaves a
        // margin on each side of an otherwise full-width dialog.
        window.getDecorView().setPadding(50, 0, 50, 0); //设置左右边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER); //居中显示
        window.setAttributes(lp); //设置生效
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first confirm press disables the button, so one delete runs with one
                // observer; the dialog is dismissed on either result.
                tvConfirm.setEnabled(false);
                // The LiveData is observed with this activity as owner, so the callback runs only
                // while the activity is at least started and is removed when the activity is
                // destroyed.
                viewModel.deleteFriend(conversationId).observe(FriendDetailActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            Toast.makeText(getApplicationContext(), "成功删除好友", Toast.LENGTH_SHORT).show();
                            LiveDataBus.get().with("contact_delete", Boolean.class).postValue(true);
                            // After a successful delete the main screen is started, but this code
                            // does not finish this activity.
                            WangChatMainActivity.actionStart(FriendDetailActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(), "删除好友失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        deleteDialog.dismiss();
                    }
                });
            }
        });
        deleteDialog.show();
    }

}
