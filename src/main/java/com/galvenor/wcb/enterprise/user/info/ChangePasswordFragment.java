/*
 * Final step of the password flow: it collects a new password, checks it, and sends it to the
 * server together with the phone number verified in the previous step. The phone number arrives
 * through fragment arguments. The new password must pass CheckUtils.checkSimplePassword and must
 * equal the confirmation field before anything is sent. A server reply of exactly "1" triggers
 * loginOut. loginOut blanks the stored session and enterprise keys, signs out of the chat client
 * and returns to LoginActivity. Network callbacks run their UI work through WCBThreadManager and
 * bail out when the fragment has no activity.
 */
package com.galvenor.wcb.enterprise.user.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.login.LoginActivity;
import com.galvenor.wcb.enterprise.util.CheckUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChangePasswordFragment";

    /**
     * Argument key used by newInstance to write and onCreate to read; it must stay identical in
     * both places.
     */
    private static String PHONE_NUMBER = "phone_umber";
    private View mView;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private String sPhoneNumber;
    private String sNewPassword;
    private String sConfirmNewPassword;

    /**
     * The phone number travels in the arguments Bundle rather than a constructor parameter, so the
     * framework keeps it when it recreates the fragment.
     */
    public static ChangePasswordFragment newInstance(String phoneNumber) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sPhoneNumber stays null and is sent that way as "p".
        if (getArguments() != null) {
            this.sPhoneNumber = getArguments().getString(PHONE_NUMBER);
        }
        // init runs on every onCreate before the instance is fetched; loginOut writes through this
        // same instance.
        SharedPreferencesUtils.init(getActivity());
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_change_password, container, false);
        etNewPassword = mView.findViewById(R.id.et_change_password_new);
        etConfirmNewPassword = mView.findViewById(R.id.et_change_password_new_confirm);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onCreateView has set mView, which holds the submit
        // button.
        TextView tvSubmitChangePassword = mView.findViewById(R.id.tv_submit_change_password);
        tvSubmitChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_change_password:
                submitChangePassword();
                break;
            default:
                break;
        }
    }

    public void submitChangePassword() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        sNewPassword = etNewPassword.getText().toString();
        sConfirmNewPassword = etConfirmNewPassword.getText().toString();
        // The format check comes first, so an invalid password reports the format message even
        // when the two fields also differ.
        if (!CheckUtils.checkSimplePassword(sNewPassword)) {
            Toast.makeText(mView.getContext().getApplicationContext(), "请输入8-16位数字、字符构成的密码", Toast.LENGTH_SHORT)
                    .show();
        } else if (sNewPassword.equals(sConfirmNewPassword)) {
            Map<String, String> param = new HashMap<>();
            // 11 + "" yields the string "11"; every value in the map is a String.
            param.put("g", 11 + "");
            param.put("s", sNewPassword);
            param.put("p", sPhoneNumber);
            String sHttpRequestAddress = "https://backend.example/app/usr.php";
            OKHttpUtils.sendOkHttpPostRequest(sHttpRequestAddress, param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // These callbacks may run after the fragment has left its activity, so each
                    // Runnable returns early when getActivity() is null.
                    WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity().getApplicationContext(), "密码修改失败，请重试！",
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
                            // Only the body "1" ends the session; any other reply keeps the user
                            // here with a retry toast.
                            if ("1".equals(responseData)) {
                                Log.e(TAG, "run: password change success!");
                                loginOut();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "密码修改失败，请重试！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(mView.getContext().getApplicationContext(), "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 退出登录，清除保存的数据
    public void loginOut() {
        // Each key is overwritten with an empty value instead of being removed. LOGIN_TIME is a
        // long, so it gets 0L.
        sharedPreferencesUtils.saveData("PHONE", "");
        sharedPreferencesUtils.saveData("PWD", "");
        sharedPreferencesUtils.saveData("UID", "");
        sharedPreferencesUtils.saveData("USERNAME", "");
        sharedPreferencesUtils.saveData("POSITION_ID", "");
        sharedPreferencesUtils.saveData("USER_TOKEN", "");
        sharedPreferencesUtils.saveData("LOGIN_TIME", 0L);
        sharedPreferencesUtils.saveData("huanxin_user_id", "");
        sharedPreferencesUtils.saveData("huanxin_user_pwd", "");
        sharedPreferencesUtils.saveData("user_enterprise_id", "");
        sharedPreferencesUtils.saveData("user_enterprise_name", "");
        sharedPreferencesUtils.saveData("user_enterprise_vip", "");
        sharedPreferencesUtils.saveData("user_enterprise_concept", "");
        sharedPreferencesUtils.saveData("user_enterprise_scope", "");
        sharedPreferencesUtils.saveData("user_enterprise_address", "");
        sharedPreferencesUtils.saveData("user_enterprise_employee", "");
        sharedPreferencesUtils.saveData("user_enterprise_area", "");
        // The chat-client session is closed after local data is cleared and before the login
        // screen is opened.
        EMClient.getInstance().logout(true);
        Intent intentLogin = new Intent();
        intentLogin.setClass(getActivity(), LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity in the
        // task. The host is then finished explicitly on the next line.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        // This line is reached only from the response Runnable, after its getActivity() null check
        // has passed.
        getActivity().finish();
    }
}
