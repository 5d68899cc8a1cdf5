/*
 * Builds and shows a confirmation dialog for spending points on either a gift or a right, with
 * isGift choosing which. When the user confirms, it sends the request through PointsManager and
 * then switches to the main thread with WCBThreadManager before touching any view. A reply body of
 * exactly "1" posts true on the "experience_exchange" LiveDataBus key, opens ExchangeSuccessDialog
 * and closes this dialog. Any other reply, or a network failure, shows a toast and re-enables the
 * confirm button so the user can retry.
 */
package com.galvenor.wcb.enterprise.user.points;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Only static helpers; the shown code never creates an instance.
 */
public class ExchangeGiftDialog {
    private static final String TAG = "ExchangeGiftDialog";
    /**
     * Inflates the layout, fills the cost text and title, wires cancel and confirm, sizes the
     * window and calls show before returning, so callers receive a dialog that is already visible.
     */
    public static Dialog createConfirmDialog (
            Context context, String uid, String needScore, String giftId, String giftName, boolean isGift) {
        View mView = LayoutInflater.from(context).inflate (R.layout.dialog_exchange_confirm,null);
        Log.e(TAG, "createConfirmDialog: needScore is ["+needScore+"] giftid is [" + giftId + "] " );
        TextView tvCost = mView.findViewById(R.id.tv_exchange_confirm_describe_cost);
        // For needScore "50" and giftName "mug", the source is 您确定花费<font
        // color='#f00000'><big>50旺宝</big></font>兑换<font color='#000000'><big>mug</big></font>吗？.
        // Html.fromHtml turns the font and big tags into styled spans, so the cost shows large in
        // red and the name large in black.
        String textSource = "您确定花费<font color='#f00000'><big>"+ needScore + "旺宝</big></font>兑换" +
                "<font color='#000000'><big>"+ giftName +"</big></font>吗？";
        tvCost.setText(Html.fromHtml(textSource));
        TextView tvTitle = mView.findViewById(R.id.tv_exchange_confirm_title);
        // The same flag later picks exchangeGift or exchangeRight, so the title and the request
        // sent always match.
        if (isGift) {
            tvTitle.setText(mView.getResources().getString(R.string.points_exchange_goods));
        } else {
            tvTitle.setText(mView.getResources().getString(R.string.points_exchange_rights));
        }

        // setCancelable(true) still lets the Back key close the dialog; only outside touches are
        // blocked.
        final Dialog exchangeGiftDialog = new Dialog(context, R.style.custom_dialog);
        exchangeGiftDialog.setCancelable(true);
        exchangeGiftDialog.setCanceledOnTouchOutside(false);// 禁止点击外部取消
        exchangeGiftDialog.setContentView(mView);
        TextView tvCancel = mView.findViewById(R.id.tv_points_to_exchange_cancel);
        TextView tvConfirm = mView.findViewById(R.id.tv_points_to_exchange_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(exchangeGiftDialog);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // off until the reply, so a second tap sends no second exchange
                tvConfirm.setEnabled(false);
                // Both branches send giftId as the item id; only the PointsManager method differs.
                if (isGift) {
                    PointsManager.getInstance().exchangeGift(uid, giftId, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Views may only be changed on the main thread, so the toast and the
                            // re-enable run inside runOnMainThread.
                            WCBThreadManager.getInstance().runOnMainThread(()-> {
                                Toast.makeText (mView.getContext(),"兑换失败",Toast.LENGTH_SHORT).show();
                                tvConfirm.setEnabled(true);
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here, on the callback thread, and only the
                            // resulting string is captured by the lambda; string() consumes the
                            // body, so it is read once.
                            String data = response.body().string();
                            Log.e(TAG, "onResponse: exchangeGift" + data);
                            WCBThreadManager.getInstance().runOnMainThread(()-> {
                                // Only a body of exactly "1" counts as success; "1\n", "0" or an
                                // empty body take the error branch. On success the bus is notified
                                // first, then the success dialog opens with the caller's context,
                                // then this dialog closes.
                                if ("1".equals(data)) {
                                    LiveDataBus.get().with("experience_exchange").setValue(true);
                                    ExchangeSuccessDialog.createSuccessDialog(context);
                                    // closeDialog checks isShowing, so a dialog already closed
                                    // with Back is left alone.
                                    ExchangeGiftDialog.closeDialog(exchangeGiftDialog);
                                } else {
                                    Toast.makeText (mView.getContext(), "兑换失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                    tvConfirm.setEnabled(true);
                                }

                            });
                        }
                    });
                } else {
                    // Mirrors the gift branch step for step but writes no log line for the reply.
                    PointsManager.getInstance().exchangeRight(uid, giftId, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            WCBThreadManager.getInstance().runOnMainThread(()-> {
                                Toast.makeText (mView.getContext(),"兑换失败",Toast.LENGTH_SHORT).show();
                                tvConfirm.setEnabled(true);

                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data = response.body().string();
                            WCBThreadManager.getInstance().runOnMainThread(()-> {
                                if ("1".equals(data)) {
                                    LiveDataBus.get().with("experience_exchange").setValue(true);
                                    ExchangeSuccessDialog.createSuccessDialog(context);
                                    ExchangeGiftDialog.closeDialog(exchangeGiftDialog);
                                } else {
                                    Toast.makeText (mView.getContext(),"兑换失败,请稍后再试",Toast.LENGTH_SHORT).show();
                                    tvConfirm.setEnabled(true);
                                }

                            });
                        }
                    });
                }
            }
        });


        // The window is sized after setContentView and before show: 30 raw pixels of horizontal
        // padding on the decor view, full width, centred.
        Window window = exchangeGiftDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window
                .getDecorView()
                .setPadding(30,0,30,0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填充布局
        window.setGravity(Gravity.CENTER);
        // setAttributes is needed for the width change on lp to take effect.
        window.setAttributes(lp);
        exchangeGiftDialog.show();
        return exchangeGiftDialog;
    }

    /**
     * Safe to call with null or with a dialog that is no longer showing; both cases do nothing.
     */
    public static void closeDialog(Dialog mDialog) {
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
