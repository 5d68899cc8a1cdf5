/*
 * Shows a dialog where the user types an amount of experience to buy with points. The code charges
 * ten points per unit. While the user types, the tips label shows the points that would remain,
 * and the entry turns red when the amount exceeds the balance. Confirm checks the entry against
 * totalPoints and sends it through PointsManager.exchangeExperience. On a reply of "1" it posts
 * true on "experience_exchange" and closes; unlike ExchangeGiftDialog, it opens no success dialog.
 * Other replies or failures show a toast and re-enable confirm.
 */
package com.galvenor.wcb.enterprise.user.points;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ExchangePointsDialog {

    /**
     * totalPoints must parse as an int. It is shown unchanged in the tips label until the user
     * types.
     */
    public static Dialog createExchangeExperienceDialog (Context context, String uid, String totalPoints) {
        View mView = LayoutInflater.from(context).inflate (R.layout.dialog_exchange_experience,null);
        final TextView tvPointsTips = mView.findViewById(R.id.tv_points_to_exchange_tips);
        tvPointsTips.setText(totalPoints);
        final EditText etPoints = mView.findViewById(R.id.et_points_to_exchange);
        etPoints.addTextChangedListener (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the full balance again.
                if (s.toString() == null || "".equals(s.toString())) {
                    tvPointsTips.setText(totalPoints);
                } else {
                    // With totalPoints "100", typing "3" gives 100 - 30 = 70 left. Typing "12"
                    // gives -20: the label shows 0 and the entry turns red. The typed text must
                    // parse as an int.
                    int pointsLeft = Integer.parseInt(totalPoints) - (10 * Integer.parseInt(s.toString()));
                    tvPointsTips.setText(String.valueOf(pointsLeft));
                    if (pointsLeft < 0) {
                        tvPointsTips.setText("0");
                        etPoints.setTextColor(mView.getResources().getColor(R.color.red));
                    } else {
                        // The default colour returns as soon as the amount fits the balance again,
                        // for example when the user deletes a digit.
                        etPoints.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Dialog exchangeExperienceDialog = new Dialog(context,R.style.custom_dialog);
        exchangeExperienceDialog.setCancelable(true);
        exchangeExperienceDialog.setCanceledOnTouchOutside(false);// 禁止点击外部取消
        exchangeExperienceDialog.setContentView(mView);
        TextView tvCancel = mView.findViewById(R.id.tv_points_to_exchange_cancel);
        TextView tvConfirm = mView.findViewById(R.id.tv_points_to_exchange_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(exchangeExperienceDialog);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read again at click time; nothing computed by the watcher is
                // reused.
                String ex = etPoints.getText().toString();

                if (ex != null && !"".equals(ex)) {
                    int exNums = Integer.parseInt(ex);
                    int totalPs = Integer.parseInt(totalPoints);
                    // Same formula as the watcher. With 100 points, "11" gives -10, so a toast
                    // appears and no request is sent. "10" gives exactly 0 and passes.
                    if ((totalPs - ( 10 * exNums) < 0)) {
                        Toast.makeText (mView.getContext(), "兑换经验所需旺宝不足",Toast.LENGTH_SHORT).show();
                    } else {
                        // off until the reply, so a second tap sends no second exchange
                        tvConfirm.setEnabled(false);
                        // The typed string ex is sent as-is, not the parsed exNums.
                        PointsManager.getInstance().exchangeExperience(uid, ex, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                WCBThreadManager.getInstance().runOnMainThread(()-> {
                                    Toast.makeText (mView.getContext(),"兑换失败",Toast.LENGTH_SHORT).show();
                                    tvConfirm.setEnabled(true);

                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Read on the callback thread; only the string is passed to the
                                // main-thread block.
                                String data = response.body().string();
                                WCBThreadManager.getInstance().runOnMainThread(()-> {
                                    // Success signals the bus and then closes this dialog. The
                                    // label and field are not reset, because the dialog goes away.
                                    if ("1".equals(data)) {

                                        LiveDataBus.get().with("experience_exchange").setValue(true);
                                        ExchangePointsDialog.closeDialog(exchangeExperienceDialog);
                                    } else {
                                        Toast.makeText (mView.getContext(),"兑换失败,请稍后再试",Toast.LENGTH_SHORT).show();
                                        tvConfirm.setEnabled(true);
                                    }

                                });
                            }
                        });
                    }
                } else {
                    // An empty entry shows a toast and leaves the dialog open.
                    Toast.makeText(mView.getContext(), "请输入要兑换的经验值", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same window sizing as the gift dialog: 30 px of horizontal padding, full width, centred,
        // applied before show.
        Window window = exchangeExperienceDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window
                .getDecorView()
                .setPadding(30,0,30,0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填充布局
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        exchangeExperienceDialog.show();
        return exchangeExperienceDialog;
    }

    /**
     * Does nothing for null or for a dialog that is not showing.
     */
    public static void closeDialog(Dialog mDialog) {
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
