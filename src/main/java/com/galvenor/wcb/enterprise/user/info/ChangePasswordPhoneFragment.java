/*
 * First step of the password flow: it proves ownership of a phone number with an SMS-style code
 * before a new password can be set. A number passed in the arguments is shown masked in a disabled
 * field; otherwise the user types one and it is validated on send. Sending a code posts the
 * number, and a "1" reply starts a 60-second countdown that disables the send button. Next posts
 * the typed code with the number. A "1" reply replaces this fragment with ChangePasswordFragment
 * in the same container, passing the full number. The timer field is shared between these methods
 * and is cancelled in onDestroy.
 */
package com.galvenor.wcb.enterprise.user.info;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.CheckUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChangePasswordPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static String PHONE_NUMBER = "phone_umber";

    /**
     * Saved in onCreate and used by checkVerificationCode to swap the next step into
     * fl_change_password.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private View mView;
    private String sPhoneNumber;
    private EditText etEnterPhone;
    private EditText etEnterVerificationCode;
    /**
     * Becomes true only when arguments exist and hold a null or empty number. It decides both
     * whether the field is editable and whether sendVerificationCode reads it.
     */
    private boolean needEnterPhone = false;
    private String verificationCode;
    /**
     * At most one timer is live: countDownTimer() cancels any previous one before starting, and
     * onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;
    private TextView tvSendVerificationCode;

    public static ChangePasswordPhoneFragment newInstance(String phoneNumber) {
        ChangePasswordPhoneFragment fragment = new ChangePasswordPhoneFragment();
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.sPhoneNumber = getArguments().getString(PHONE_NUMBER);
            if (TextUtils.isEmpty(sPhoneNumber)) {
                needEnterPhone = true;
            }
        }
        // getFragmentManager returns the manager that holds this fragment, so the later replace
        // targets the same container the activity used.
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_change_password_phone, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tvNextStep = mView.findViewById(R.id.tv_change_password_next);
        tvNextStep.setOnClickListener(this);
        tvSendVerificationCode = mView.findViewById(R.id.bt_get_verification_code);
        tvSendVerificationCode.setOnClickListener(this);
        etEnterPhone = mView.findViewById(R.id.et_change_password_phone);
        // When the number is known, only the masked form is displayed. sPhoneNumber keeps the full
        // number for requests, and the field text is never read in this mode.
        if (!needEnterPhone) {
            etEnterPhone.setText(CheckUtils.maskPhone(sPhoneNumber));
            etEnterPhone.setEnabled(false);
        }
        etEnterVerificationCode = mView.findViewById(R.id.et_change_password_verification_code);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_password_next:
                nextStep();
                break;
            case R.id.bt_get_verification_code:
                sendVerificationCode();
                break;
            default:
                break;
        }
    }

    public void sendVerificationCode() {
        if (needEnterPhone) {
            // The field is copied into sPhoneNumber before checkPhone runs, so a rejected entry
            // still replaces the stored number until the next send.
            sPhoneNumber = etEnterPhone.getText().toString();
            if (!CheckUtils.checkPhone(sPhoneNumber)) {
                Toast.makeText(mView.getContext().getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        requestVerificationCode();
    }

    /**
     * Nulling the reference makes repeated calls harmless; the second call finds nothing to
     * cancel.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void nextStep() {
        final String enterCode = etEnterVerificationCode.getText().toString();
        // Only an empty code is rejected locally; whether the code is correct is decided solely by
        // the server's "1" reply.
        if (enterCode == null || "".equals(enterCode)) {
            Toast.makeText(getActivity().getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            checkVerificationCode(enterCode);
        }
    }

    public void checkVerificationCode(final String enterCode) {
        Map<String, String> param = new HashMap<>();
        param.put("g", 12 + "");
        param.put("c", enterCode);
        param.put("p", sPhoneNumber);
        String sHttpRequestAddress = "https://backend.example/make/usr.php";
        OKHttpUtils.sendOkHttpPostRequest(sHttpRequestAddress, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "校验失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The ChangePasswordFragment receives the full, unmasked sPhoneNumber.
                        // Replacing this fragment destroys it, which cancels its timer through
                        // onDestroy.
                        if ("1".equals(responseData)) {
                            ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance(sPhoneNumber);
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_change_password, changePasswordFragment);
                            fragmentTransaction.commit();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "校验失败，请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public void requestVerificationCode() {
        Map<String, String> param = new HashMap<>();
        param.put("g", 8 + "");
        param.put("p", sPhoneNumber);
        String sHttpRequestAddress = "https://backend.example/global.php";
        OKHttpUtils.sendOkHttpPostRequest(sHttpRequestAddress, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "验证码发送失败，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The countdown starts only on a "1" reply, so a failed send leaves the
                        // button usable right away.
                        if ("1".equals(responseData)) {
                            // 隐藏键盘
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                            Toast.makeText(getActivity().getApplicationContext(), "验证码发送成功",
                                    Toast.LENGTH_SHORT).show();
                            countDownTimer();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "验证码发送失败，请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public void countDownTimer() {
        cancelTimer();
        // 60000 ms in total with a tick every 1000 ms. Integer division truncates, so a tick at
        // 59990 ms left shows "59s", and the label counts down from there.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // 设置按钮为灰色，这时是不能点击的
                if (tvSendVerificationCode != null) {
                    // The button is disabled on every tick rather than once, so it stays
                    // unclickable for the whole minute even if something re-enables it in between.
                    tvSendVerificationCode.setClickable(false);
                    tvSendVerificationCode.setEnabled(false);
                    tvSendVerificationCode.setText(millisUntilFinished / 1000 + "s");
                    tvSendVerificationCode.setTextColor(Color.parseColor("#999999"));
                }
            }

            // When the minute ends, the black text and clickability are restored, and the label
            // becomes the "get again" wording.
            public void onFinish() {
                // 重新获得点击
                if (tvSendVerificationCode != null) {
                    tvSendVerificationCode.setTextColor(Color.BLACK);
                    tvSendVerificationCode.setText("重新获取");
                    tvSendVerificationCode.setClickable(true);
                    tvSendVerificationCode.setEnabled(true);
                }
            }
        }.start();  //记得start()
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消
        cancelTimer();
    }
}
