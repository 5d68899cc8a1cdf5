/*
 * Runs the sign-in screen. A non-cancelable dialog must first be accepted with both checkboxes
 * ticked, after which checkLogin wires the form and either shows it or signs in with the stored
 * token. The token is reused while less than 48 hours have passed since LOGIN_TIME; otherwise the
 * phone and password from the form are posted. A successful reply is split on '|' and stored by
 * initUserInfoToSharedPreference, which must run before loginHX because loginHX reads the chat id
 * and password it saves; then MainActivity starts and this activity finishes. Failures show a
 * toast and reveal the form, and quitting with the back key takes two presses within 2 seconds.
 */
package com.galvenor.wcb.enterprise.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.ActivityCollector;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.user.info.ChangePasswordActivity;
import com.galvenor.wcb.enterprise.util.CheckUtils;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.MacUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.repositories.FriendRepository;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference store holding the agreement flag, the token, LOGIN_TIME, the user record and the
     * daily task counters.
     */
    private SharedPreferencesUtils spUtils;

    /**
     * Time of the last back press that only showed the warning. It starts at 0, so the first press
     * always warns.
     */
    private long lExitTime;
    /**
     * Read from LOGIN_TIME in checkLogin and rewritten to the current time on each successful
     * login.
     */
    private long lLoginTime;

    /**
     * Obtained from MacUtils in checkLogin and sent as "m" with both login requests.
     */
    private String sMACAddress;

    /**
     * Login form container, looked up in checkLogin. It is made visible when manual login is
     * needed and again whenever a request fails.
     */
    private ConstraintLayout clLogin;

    private EditText etPhone;
    private EditText etPwd;

    private String sPhone;
    private String sPwd;

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_login);

        spUtils = SharedPreferencesUtils.getInstance();

        // Resizes the window for the soft keyboard so the form fields are not hidden behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 显示用户协议
        if (spUtils.isExist("agree_agreement") && (Boolean) spUtils.getData("agree_agreement", false)) {
            // Only a stored true skips the dialog; a missing key or false shows it again on each
            // launch.
            checkLogin();
        } else {
            /**
             * 用户使用协议
             * 可以做隐私声明或者用户协议的弹框首次提示
             */
            final Dialog agreeAgreement = new Dialog(this, R.style.custom_dialog);
            // Inflated without a parent because the Dialog supplies its own window.
            View agreeContext = LayoutInflater.from(this).inflate(R.layout.dialog_frist_use_app, null);
            CheckBox cbPrivacy = agreeContext.findViewById(R.id.cb_privacy_policy);
            CheckBox cbUse = agreeContext.findViewById(R.id.cb_user_agreement);
            TextView tvDoNotAgree = agreeContext.findViewById(R.id.tv_do_not_agree);
            TextView tvAgree = agreeContext.findViewById(R.id.tv_do_agree);
            // Declining finishes every activity through ActivityCollector, so the app cannot be
            // used without accepting.
            tvDoNotAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹框取消使用，代表不同意协议，点击APP退出
                    ActivityCollector.finishAll();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both boxes are required. The flag is saved before dismissing, so the next
                    // launch goes straight to checkLogin.
                    if (cbPrivacy.isChecked() && cbUse.isChecked()) {
                        spUtils.saveData("agree_agreement", true);
                        agreeAgreement.dismiss();
                        checkLogin();
                    } else {
                        // With a box unchecked, the dialog stays open and a toast is shown.
                        Toast.makeText(getApplicationContext(), "\u8bf7\u52fe\u9009\u540c\u610f\u6761\u6b3e", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            TextView tvUserAgreement = agreeContext.findViewById(R.id.tv_user_agreement);
            tvUserAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAgreementActivity.actionStart(LoginActivity.this);
                }
            });
            TextView tvPrivacyPolicy = agreeContext.findViewById(R.id.tv_privacy_policy);
            tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyActivity.actionStart(LoginActivity.this);
                }
            });
            //将布局设置给Dialog
            agreeAgreement.setContentView(agreeContext);
            //设置无法选择取消
            agreeAgreement.setCancelable(false);
            // Touches outside the dialog are ignored as well, so only the two buttons can close
            // it.
            agreeAgreement.setCanceledOnTouchOutside(false);
            Window dialogWindow = agreeAgreement.getWindow();
            //设置弹出边框和背景的边界距离 （防止黑色背景在布局的边缘未消除）
            dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
            //获取窗口属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置窗口宽度为铺满
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //将属性设置给窗体
            dialogWindow.setGravity(Gravity.CENTER);
            // The width change only takes effect once the attributes are written back to the
            // window.
            dialogWindow.setAttributes(lp);
            agreeAgreement.show();
        }
    }

    /**
     * Must run after the agreement is accepted. It looks up the form views, registers the click
     * handlers and computes the device id, then either starts a token login or shows the form.
     */
    public void checkLogin() {
        // 得到是否需要手动登录的标识
        Boolean bIfLogin = true;

        // Without a stored token, manual login is always needed; with one, it is needed only if
        // LOGIN_TIME is 48 hours or more in the past.
        if (spUtils.isExist("USER_TOKEN")) {
            // A missing LOGIN_TIME reads as 0, which is far more than 48 hours ago and so forces
            // manual login.
            lLoginTime = (long) spUtils.getData("LOGIN_TIME", 0L);
            long lCurrentTime = System.currentTimeMillis();
            // 48 * 60 * 60 * 1000 = 172,800,000 ms, which fits in int without overflow. A login 47
            // hours ago gives 169,200,000, below the limit, so the token is reused.
            long lLoginValidityDate = 48 * 60 * 60 * 1000;

            if ((lCurrentTime - lLoginTime) >= lLoginValidityDate) {
                bIfLogin = true;
            } else {
                bIfLogin = false;
            }
        }

        // The views are looked up here rather than in onCreate, so they exist only after the
        // agreement; the request callbacks rely on clLogin.
        clLogin = findViewById(R.id.cl_login);

        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        etPhone = findViewById(R.id.et_phone);

        etPwd = findViewById(R.id.et_pwd);

        TextView findPwd = findViewById(R.id.tv_findPwd);
        findPwd.setOnClickListener(this);

        // Set before any request is sent, since both login requests include it.
        sMACAddress = MacUtils.getPseudoUniqueId();

        Log.d(TAG, "onCreate: MACAddress is [" + sMACAddress + "]");

        if (bIfLogin) {
            clLogin.setVisibility(View.VISIBLE);
        } else {
            String sUserToken = (String) spUtils.getData("USER_TOKEN", "");

            // The form's visibility is left as the layout sets it unless this request fails.
            sendLoginByToken(sUserToken);

            Log.d(TAG, "onCreate: autoLogin");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Both inputs are trimmed, so surrounding spaces are neither sent nor counted when
                // checking for an empty password.
                sPhone = etPhone.getText().toString().trim();
                sPwd = etPwd.getText().toString().trim();

                // The phone is validated by CheckUtils first; the password is only checked for
                // being non-empty.
                if (!CheckUtils.checkPhone(sPhone)) {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u624b\u673a\u53f7\uff01", Toast.LENGTH_SHORT).show();

                } else {
                    if (!TextUtils.isEmpty(sPwd)) {
                        sendLogin(sPhone, sPwd);
                    } else {
                        Toast.makeText(getApplicationContext(), "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Opens the password screen with an empty string argument.
            case R.id.tv_findPwd:
                // 找回密码操作
                ChangePasswordActivity.actionStart(LoginActivity.this, "");
                break;
        }
    }

    /**
     * Posts the form login with g=10, the phone, the password and the device id. On success the
     * full user record is stored and the app moves on to MainActivity.
     */
    public void sendLogin(final String sPhone, final String sPwd) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("g", "10");
        param.put("p", sPhone);
        param.put("s", sPwd);
        param.put("m", sMACAddress);

        // Every toast and view change in these callbacks is posted with runOnUiThread rather than
        // made in place.
        OKHttpUtils.sendOkHttpPostRequest("https://app.portal.example/make/usr.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                        clLogin.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here in the callback before posting, and the UI runnable only
                // uses the resulting string.
                String responseData = response.body().string();

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply of exactly "0" only shows a toast: nothing is stored and the
                        // form stays open.
                        if ("0".equals(responseData)) {
                            Toast.makeText(getApplicationContext(), "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                        } else {
                            // The limit -1 keeps trailing empty fields so positions stay fixed:
                            // "a||" splits into 3 fields rather than 1.
                            String[] values = responseData.split("\\|", -1);
                            // An error page or a short reply is no user record.
                            if (values.length < 14) {
                                Toast.makeText(getApplicationContext(), "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // PHONE is stored only on this path; token login keeps the value from
                            // an earlier form login.
                            spUtils.saveData("PHONE", sPhone);

                            // 将取得的信息放入SharedPreferences中
                            initUserInfoToSharedPreference(responseData, false);

                            // Must follow initUserInfoToSharedPreference, which saves the chat id
                            // and password this call reads.
                            loginHX();

                            // Finishing removes the login screen, so going back from MainActivity
                            // does not return to it.
                            MainActivity.actionStart(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the stored token with g=9 and the device id. On success only uid, name and position
     * are refreshed, and the token and chat credentials from the last form login are reused.
     */
    public void sendLoginByToken(String sUserToken) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("g", "9");
        param.put("t", sUserToken);
        param.put("m", sMACAddress);

        OKHttpUtils.sendOkHttpPostRequest("https://app.portal.example/make/usr.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                        clLogin.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error page or a short reply fails as "0" does.
                        if ("0".equals(responseData) || responseData.split("\\|", -1).length < 3) {
                            Toast.makeText(getApplicationContext(), "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u9646", Toast.LENGTH_SHORT).show();
                            clLogin.setVisibility(View.VISIBLE);
                        } else {
                            // 将取得的信息放入SharedPreferences中
                            initUserInfoToSharedPreference(responseData, true);

                            // Reads the chat id and password saved by an earlier form login, since
                            // this path does not store them.
                            loginHX();

                            Log.e(TAG, "run: login by token succeeded");

                            MainActivity.actionStart(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Field order: 0 uid, 1 name, 2 position; for non-token login also 3 token, 4 and 5 chat id
     * and password, 6 onward enterprise data, whose scope takes one field per category. Fewer
     * fields than needed throws ArrayIndexOutOfBoundsException.
     */
    public void initUserInfoToSharedPreference(String responseData, boolean bIfToken) {
        // Split with -1 as the callers do, so the field positions match their length checks.
        String[] values = responseData.split("\\|", -1);

        spUtils.saveData("UID", values[0]);
        spUtils.saveData("USERNAME", values[1]);
        spUtils.saveData("POSITION_ID", values[2]);

        // 不是token登录的登陆过程需要获取token
        if (!bIfToken) {
            // Only form login returns a token; token login keeps the one already stored.
            spUtils.saveData("USER_TOKEN", values[3]);
            // 成功后取用户环信的ID和密码
            spUtils.saveData("huanxin_user_id", values[4]);
            spUtils.saveData("huanxin_user_pwd", values[5]);

            spUtils.saveData("user_enterprise_id", values[6]);
            spUtils.saveData("user_enterprise_name", values[7]);
            spUtils.saveData("user_enterprise_vip", values[8]);
            spUtils.saveData("user_enterprise_concept", values[9]);
            // The scope is itself a '|'-joined list of category names, so it spans every field
            // between the concept and the last three.
            int scopeEnd = values.length - 3;
            // With 16 fields, scopeEnd is 13, and the scope joins values[10] to values[12] back
            // into "A|B|C"; address, employee and area then come from 13, 14 and 15. With the 14
            // fields sendLogin requires, the scope is values[10] alone.
            spUtils.saveData("user_enterprise_scope", TextUtils.join("|", Arrays.copyOfRange(values, 10, scopeEnd)));
            spUtils.saveData("user_enterprise_address", values[scopeEnd]);

            spUtils.saveData("user_enterprise_employee", values[scopeEnd + 1]);
            spUtils.saveData("user_enterprise_area", values[scopeEnd + 2]);
        }

        // Refreshed on both login paths, so each token login restarts the 48-hour window checked
        // in checkLogin.
        lLoginTime = System.currentTimeMillis();
        spUtils.saveData("LOGIN_TIME", lLoginTime);
        // A new value from ConfigUtils is stored on every login.
        spUtils.saveData("RANDOM_NUMBER", ConfigUtils.getRandomCode());

        // 日期变更时重置用户的任务完成情况
        String sharedDate = spUtils.getData("user_task_done_day" + values[0], "").toString();
        String currentDate = ConfigUtils.currentDate();

        // The keys carry the uid, so each user has their own counters. The first login of a new
        // day, or the first ever, stores today and sets the five task counters to "0"; later
        // logins on the same day leave them as they are.
        if ("".equals(sharedDate) || !currentDate.equals(sharedDate)) {
            spUtils.saveData("user_task_done_day" + values[0], currentDate);
            spUtils.saveData("user_product_task_share_done_number" + values[0], "0");
            spUtils.saveData("user_enterprise_task_share_done_number" + values[0], "0");
            spUtils.saveData("user_ad_task_done_number" + values[0], "0");
            spUtils.saveData("user_knowledge_task_done_number" + values[0], "0");
            spUtils.saveData("user_news_task_done_number" + values[0], "0");
        }
    }

    /**
     * Signs in to chat with the stored huanxin_user_id and huanxin_user_pwd. It does nothing when
     * either is empty or a session already exists.
     */
    public void loginHX() {
        String sHuanxinUserId = (String) spUtils.getData("huanxin_user_id", "");
        String sHuanxinUserPwd = (String) spUtils.getData("huanxin_user_pwd", "");

        if (!sHuanxinUserId.equals("") && !sHuanxinUserPwd.equals("")) {
            boolean isLoggedIn = EMClient.getInstance().isLoggedIn();
            if (!isLoggedIn) {
                // On success, groups, conversations and the friend list are loaded; on error, only
                // a toast is posted to the UI thread.
                EMClient.getInstance().login(sHuanxinUserId, sHuanxinUserPwd, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // 加载群组、会话到本地缓存
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();

                        // The friend list is fetched only after the chat login succeeds.
                        FriendRepository friendRepository = new FriendRepository();

                        // 从服务器获取好友列表
                        friendRepository.getFriendListFromServer();

                        Log.d(TAG, "onSuccess: login HX CHAT SERVICE !");
                    }

                    @Override
                    public void onError(int i, String s) {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "\u804a\u5929\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }
    }

    //监听返回键,2秒内回退两次退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so the key does not close the activity; exit
        // decides whether to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press, or any press more than 2000 ms after the last warning, warns and records
     * the time; a press within 2000 ms finishes all activities. Warned at t, a press at t+1500
     * quits, while one at t+2500 warns again.
     */
    private void exit() {
        if ((System.currentTimeMillis() - lExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
            lExitTime = System.currentTimeMillis();
        } else {
            ActivityCollector.finishAll();
        }
    }
}
