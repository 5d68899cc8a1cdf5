/*
 * Builds and shows a share menu anchored to the bottom of the screen for one Treasure, and reports
 * the user's choice as an in-app broadcast rather than sharing anything itself. Each of the two
 * share buttons sends a SHARE_DIALOG_MENU_CLICK intent with a click type and the treasure's icon
 * path, info path and name under the public keys below, then closes the menu. The cancel card only
 * closes it. Beyond closing the menu, a tap has an effect only if a receiver registered for that
 * action reads the extras by these keys.
 */
package com.galvenor.wcb.enterprise.treasure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;

/**
 * 分享菜单
 */
public class ShareDialog {
    /**
     * Extra keys for the treasure fields; a receiver must read the extras with these exact
     * strings.
     */
    public static final String TREASURE_ICON_PATH = "treasure_icon_path";
    public static final String TREASURE_INFO_PATH = "treasure_info_path";
    public static final String TREASURE_TITLE = "treasure_title";

    /**
     * CLICK_TYPE holds one of the two values below, so a single broadcast action can tell the
     * friend choice from the friend-circle choice.
     */
    public static final String CLICK_TYPE = "click_type";
    public static final String SHARE_FRIEND = "share_friend";
    public static final String SHARE_FRIEND_CIRCLE = "share_friend_circle";

    /**
     * 分享对话框
     * @param context 所在的Activity
     * @param treasure 要分享的宝贝
     */
    public static Dialog createShareDialog(Context context, Treasure treasure) {
        // context must be an Activity: below it is cast to one to reach its window manager, and
        // any other Context, such as the application context, throws ClassCastException.
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_share_menu, null);
        // Local broadcasts are delivered only within this app's process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        //构造Dialog块
        Dialog menuDialog = new Dialog(context, R.style.MyDialogStyle);

        menuDialog.setCancelable(true);

        menuDialog.setCanceledOnTouchOutside(true);

        menuDialog.setContentView(mView);
        /*设置弹出框在底部
		 */
        WindowManager windowManager = ((Activity) context).getWindowManager();
        @SuppressWarnings("deprecation")
        Display display = windowManager.getDefaultDisplay();
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width spans the whole screen and the height fits the menu's content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Anchors the dialog to the bottom edge; the style passed next sets its enter and exit
        // animations.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndInStyle);//添加动画

        ImageView ivShareFriend = mView.findViewById(R.id.iv_dialog_share_friend);
        ImageView ivShareFriendCircle = mView.findViewById(R.id.iv_dialog_share_friend_circle);
        CardView cvCancel = mView.findViewById(R.id.cv_share_dialog_cancel);

        // Each listener captures the treasure, so the broadcast carries the item this dialog was
        // built for.
        ivShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalBroadcastAction.SHARE_DIALOG_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND);
                intent.putExtra(TREASURE_ICON_PATH, treasure.getIconPath());
                intent.putExtra(TREASURE_INFO_PATH, treasure.getInfoPath());
                intent.putExtra(TREASURE_TITLE, treasure.getName());
                localBroadcastManager.sendBroadcast(intent);
                // Dismissed after sending, so the menu closes whether or not any receiver handles
                // the broadcast.
                menuDialog.dismiss();
            }
        });

        // Same as the friend button except that it sends the SHARE_FRIEND_CIRCLE click type.
        ivShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalBroadcastAction.SHARE_DIALOG_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND_CIRCLE);
                intent.putExtra(TREASURE_ICON_PATH, treasure.getIconPath());
                intent.putExtra(TREASURE_INFO_PATH, treasure.getInfoPath());
                intent.putExtra(TREASURE_TITLE, treasure.getName());

                localBroadcastManager.sendBroadcast(intent);
                menuDialog.dismiss();
            }
        });

        cvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // Shown here, so callers receive a dialog that is already visible and need not call
        // show().
        menuDialog.show();
        return menuDialog;
    }
}
