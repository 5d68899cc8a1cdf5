/*
 * Shows a centered, full-width confirm/cancel dialog with a tip text and, on confirm, opens the
 * system dialer for a stored phone number. showDialog inflates the layout, applies any optional
 * texts and gravity set beforehand, and wires both buttons. Confirm runs the listener and then
 * startCallPhone, which checks the CALL_PHONE permission through either the Activity or the
 * Fragment before it reaches callPhone. callPhone fires the dial intent and dismisses the dialog
 * held in mDialog, which closeDialog also uses.
 */
package com.galvenor.wcb.enterprise.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.DialogChooseListener;

public class ConnectDialogUtils {


    private Context context;
    private Fragment fragment;
    private String sTelNumber;
    private String sTips;
    private String confirmText;
    private String cancelText;

    /**
     * Chooses who requests the permission: true means context is cast to Activity, false means
     * fragment is used, so fragment must be non-null then.
     */
    private boolean isActivity = true;
    /**
     * Replaced on each showDialog call; closeDialog and callPhone act only on the latest dialog.
     */
    private Dialog mDialog;

    private int textGravity = Gravity.CENTER;

    private DialogChooseListener dialogChooseListener;



    /**
     * Leaves isActivity true and fragment null, so context must be an Activity for the permission
     * request to work.
     */
    public ConnectDialogUtils(Context context, String sTelNumber, String sTips) {
        this.context = context;
        this.sTelNumber = sTelNumber;
        this.sTips = sTips;
    }

    public ConnectDialogUtils(Context context, String sTelNumber, String sTips, boolean isActivity,
                                 Fragment fragment) {
        this.context = context;
        this.sTelNumber = sTelNumber;
        this.sTips = sTips;
        this.isActivity = isActivity;
        this.fragment = fragment;
    }

    public void showDialog(){

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_connect,
                null,false);

        TextView tvCancel = mView.findViewById(R.id.tv_demand_connect_cancel);
        TextView tvConfirm = mView.findViewById(R.id.tv_demand_connect_confirm);

        // A null or empty custom text keeps the label defined in the layout.
        if (confirmText != null && !"".equals(confirmText)){
            tvConfirm.setText(confirmText);
        }
        if (cancelText != null && !"".equals(cancelText)){
            tvCancel.setText(cancelText);
        }
        TextView tvContent = mView.findViewById(R.id.tv_dialog_demand_connect_content);
        // Gravity and both button texts are read here, so setTextGravity, setConfirmText and
        // setCancelText take effect only if called before showDialog.
        tvContent.setGravity(textGravity);
        if (sTips != null && !"".equals(sTips)){
            tvContent.setText(sTips);
        }

        mDialog = new Dialog(context, R.style.custom_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setContentView(mView);

        Window window = mDialog.getWindow();

        // Padding of 50 px on each side keeps the MATCH_PARENT-wide window off the screen edges.
        window.getDecorView().setPadding(50, 0, 50, 0);

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after showDialog; cancel
                // closes the dialog even when no listener is set.
                if (dialogChooseListener != null){
                    dialogChooseListener.cancel(v);
                }
                closeDialog();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogChooseListener != null){
                    dialogChooseListener.confirm(v);
                }
                //拨打电话
                startCallPhone();
            }
        });

        mDialog.show();

    }

    public void closeDialog(){
        // Does nothing if showDialog was never called or the dialog is already gone.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public void startCallPhone(){
        //判断是否在activity页面
        if (isActivity){     //activity
            // Without the permission, asks for it with request code 1 and returns without dialing,
            // leaving the dialog open.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // 申请拨打电话权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            //已有权限时调起系统电话拨号器
            callPhone();
        }else{              //fragment
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Requests through the Fragment so the Fragment's own permission result callback
                // receives code 1.
                fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            // 调起系统电话拨号器
            callPhone();
        }

    }

    //调起拨号器并关闭弹窗
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended as is; a null number gives the text tel:null.
        Uri data = Uri.parse("tel:" + sTelNumber);
        intent.setData(data);
        context.startActivity(intent);
        closeDialog();
    }

    public void setDialogChooseListener(DialogChooseListener dialogChooseListener) {
        this.dialogChooseListener = dialogChooseListener;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }
}
