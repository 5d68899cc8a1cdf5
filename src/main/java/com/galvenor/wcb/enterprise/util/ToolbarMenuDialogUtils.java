/*
 * Builds the drop-down menus that open under an activity's toolbar as undecorated dialogs, and
 * reports menu taps through app-local broadcasts. The two detail menus inflate the same layout and
 * place the window just below the toolbar. Each of their cards dismisses the dialog and then
 * broadcasts a DETAIL_MENU_CLICK intent whose CLICK_TYPE extra names the tapped item; the
 * knowledge variant also reveals and labels a collect card. The home menu has one card, and it
 * only dismisses. Each builder shows its dialog before returning it, so callers keep that
 * reference to pass to closeDialog later.
 */
package com.galvenor.wcb.enterprise.util;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvenor.wcb.enterprise.R;

/**
 * 菜单弹出窗口
 */
public class ToolbarMenuDialogUtils {

    /**
     * Extra key set on every DETAIL_MENU_CLICK broadcast sent from this class; its value is always
     * one of the four action strings below.
     */
    public static final String CLICK_TYPE = "click_type";

    public static final String REFRESH = "refresh";

    public static final String SHARE_FRIEND = "share_friend";

    public static final String SHARE_FRIEND_CIRCLE = "share_friend_circle";

    /**
     * Sent only by the knowledge-detail menu, and sent the same whether the card reads collect or
     * cancel, so the extra alone does not say which label was shown.
     */
    public static final String COLLECT_KNOWLEDGE = "collect_knowledge";

    /**
     * Shows the three-item detail menu (refresh, share to friend, share to friend circle) and
     * returns the dialog already visible. context must be an Activity because its window manager
     * is read through a cast; any other Context throws ClassCastException before the dialog is
     * shown.
     */
    public static Dialog createDetailToolbarPropMenuDialog(Context context, Toolbar toolbar) {
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_toolbar_prop_menu_detail, null);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        final Dialog menuDialog = new Dialog(context, R.style.MyDialogStyle);
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setContentView(mView);
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        // Pushes the window down from the top by the toolbar's current height so it opens under
        // the bar; a toolbar not yet laid out reports 0, and then no offset is applied.
        lp.y = toolbar.getHeight();
        // WRAP_CONTENT is the constant -2, so lp.width here is not a pixel width: on a
        // 1080-pixel-wide display this gives (1080 + 2) * 26 / 100 = 281.
        lp.x = (display.getWidth() - lp.width) * 26 / 100;
        window.setAttributes(lp);
        // A dim amount of 0 leaves the screen behind the menu undarkened, so it looks like a
        // drop-down rather than a modal popup.
        window.setDimAmount(0f);

        CardView cvRefresh = mView.findViewById(R.id.cv_detail_menu_refresh);
        CardView cvShareFriend = mView.findViewById(R.id.cv_detail_menu_share_friend);
        CardView cvShareFriendCircle = mView.findViewById(R.id.cv_detail_menu_share_friend_circle);
        cvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card closes the menu before broadcasting, so the menu is already gone when
                // receivers react; LocalBroadcastManager keeps the intent inside this app's
                // process.
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, REFRESH);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        cvShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        cvShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND_CIRCLE);
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        menuDialog.show();
        return menuDialog;
    }

    /**
     * 根据是否收藏知识 动态赋值菜单栏
     * @param context Context
     * @param toolbar 工具栏
     * @param isKnowledge 收藏状态：0 未收藏，1 已收藏
     * @return 菜单对话框
     */
    public static Dialog createKnowledgeDetailToolbarPropMenuDialog(Context context, Toolbar toolbar, int isKnowledge) {
        // Same layout, window placement and three card listeners as
        // createDetailToolbarPropMenuDialog; only the collect-card handling after them differs, so
        // a change to placement or the shared cards has to be made in both builders to keep the
        // menus alike.
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_toolbar_prop_menu_detail, null);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        final Dialog menuDialog = new Dialog(context, R.style.MyDialogStyle);
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setContentView(mView);
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.y = toolbar.getHeight();
        lp.x = (display.getWidth() - lp.width) * 26 / 100;
        window.setAttributes(lp);
        window.setDimAmount(0f);

        CardView cvRefresh = mView.findViewById(R.id.cv_detail_menu_refresh);
        CardView cvShareFriend = mView.findViewById(R.id.cv_detail_menu_share_friend);
        CardView cvShareFriendCircle = mView.findViewById(R.id.cv_detail_menu_share_friend_circle);
        cvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, REFRESH);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        cvShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        cvShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, SHARE_FRIEND_CIRCLE);
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        // 收藏按钮和点击事件
        CardView cvCollectKnowledge = mView.findViewById(R.id.cv_detail_menu_collect_knowledge);
        CardView cvKnowledgeLine = mView.findViewById(R.id.cv_detail_menu_collect_knowledge_line);
        TextView tvMenuTitle = mView.findViewById(R.id.tv_detail_collect_knowledge);
        ImageView ivKnowledgeImg = mView.findViewById(R.id.iv_detail_collect_knowledge);

        // Values other than 0 and 1 match no case, so the layout's own title and icon stay, while
        // the card is still made visible below.
        switch (isKnowledge) {
            case 0: // 未收藏、显示收藏知识
                tvMenuTitle.setText(R.string.collect_knowledge);
                ivKnowledgeImg.setImageResource(R.drawable.detail_menu_collect_knowledge);
                break;
            case 1: // 已收藏、显示取消收藏知识
                tvMenuTitle.setText(R.string.cancel_collect_knowledge);
                ivKnowledgeImg.setImageResource(R.drawable.detail_menu_cancel_collect_knowledge);
                break;
        }
        // Both the collect card and its separator card are made visible here; the plain detail
        // menu never sets their visibility, so it keeps whatever the layout declares.
        cvKnowledgeLine.setVisibility(View.VISIBLE);
        cvCollectKnowledge.setVisibility(View.VISIBLE);
        cvCollectKnowledge.setOnClickListener(new View.OnClickListener() { // 添加收藏事件
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(LocalBroadcastAction.DETAIL_MENU_CLICK);
                intent.putExtra(CLICK_TYPE, COLLECT_KNOWLEDGE);
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        menuDialog.show();
        return menuDialog;
    }

    /**
     * 主页右上角动作栏
     * @param context Context
     * @param toolbar 工具栏
     * @return 菜单对话框
     */
    public static Dialog createHomeToolbarPropMenuDialog(Context context, Toolbar toolbar) {
        // Home-page menu: a separate layout, an x factor of 28 instead of 26, and no broadcasts.
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_toolbar_prop_menu_home,null);
        final Dialog menuDialog = new Dialog(context, R.style.MyDialogStyle);
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setContentView(mView);
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        lp.y = toolbar.getHeight();
        // On a 1080-pixel-wide display this gives (1080 + 2) * 28 / 100 = 302, a larger x offset
        // than the detail menus' 281.
        lp.x = (display.getWidth() - lp.width) * 28/ 100;
        window.setAttributes(lp);
        window.setDimAmount(0f);
        // Shown before the scan card's listener is attached; both steps run on the calling thread
        // before returning, so no tap is handled in between.
        menuDialog.show();
        CardView cvHomeMenuScan = mView.findViewById(R.id.cv_home_menu_scan);
        cvHomeMenuScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan card only closes the menu; it sends no broadcast and starts nothing.
                menuDialog.dismiss();
            }
        });
        return menuDialog;
    }


    /**
     * 关闭窗口
     * @param dialog 要关闭的对话框
     */
    public static void closeDialog(Dialog dialog) {
        // Accepts null and already-dismissed dialogs without effect, so callers can call this
        // during teardown without tracking whether a menu is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
