/*
 * Shows a centred, full-width dialog confirming a finished exchange. Its only control is a close
 * icon that dismisses it, and the Back key also closes it.
 */
package com.galvenor.wcb.enterprise.user.points;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvenor.wcb.enterprise.R;

public class ExchangeSuccessDialog {

    /**
     * Returned already showing. Callers such as ExchangeGiftDialog ignore the return value and
     * rely on the close icon or Back.
     */
    public static Dialog createSuccessDialog (Context context) {
        View mView = LayoutInflater.from(context).inflate (R.layout.dialog_exchange_success,null);
        ImageView ivClose = mView.findViewById(R.id.iv_exchange_close);

        final Dialog exchangeSuccessDialog = new Dialog(context,R.style.custom_dialog);
        exchangeSuccessDialog.setCancelable(true);
        exchangeSuccessDialog.setCanceledOnTouchOutside(false);// 禁止点击外部取消
        exchangeSuccessDialog.setContentView(mView);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(exchangeSuccessDialog);
            }
        });

        // Unlike the two exchange dialogs, no decor-view padding is set here, so the content spans
        // the full window width.
        Window window = exchangeSuccessDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填充布局
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        exchangeSuccessDialog.show();
        return exchangeSuccessDialog;
    }

    /**
     * Null-safe, and does nothing once the dialog is no longer showing.
     */
    public static void closeDialog(Dialog mDialog) {
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
