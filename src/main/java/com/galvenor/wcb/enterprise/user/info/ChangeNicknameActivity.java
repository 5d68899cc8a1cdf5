/*
 * Lets the signed-in user change their nickname. actionStart opens the screen with the current
 * nickname in an intent extra, and initView reads that extra once. On submit, a blank entry is
 * rejected with a toast. Otherwise the old nickname, the new nickname and the stored UID are
 * posted as string form values. The network callbacks hop back to the UI thread. A body of exactly
 * "1" saves the new name under USERNAME and closes the screen, while any other body or a network
 * failure shows a failure toast.
 */
package com.galvenor.wcb.enterprise.user.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that actionStart writes and initView reads; both sides must use the same
     * string or sOldNickName arrives null.
     */
    private static final String OLD_NICK_NAME = "oldNickName";

    private SharedPreferencesUtils sharedPreferencesUtils;
    private String sOldNickName;
    private EditText etNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_nickname);
        // This shared-preferences instance supplies UID when the request is built and receives
        // USERNAME after a confirmed change.
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        initView();
    }

    private void initView() {
        setContentView(R.layout.act_change_nickname);
        Toolbar toolbarChangeNickname = findViewById(R.id.tl_topChangeNicknameToolbar);
        setSupportActionBar(toolbarChangeNickname);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before; the
        // title is cleared to an empty string.
        getSupportActionBar().setTitle("");
        //处理导航返回
        toolbarChangeNickname.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once at setup; this is the value sent as "o" on every submit from this screen.
        sOldNickName = getIntent().getStringExtra(OLD_NICK_NAME);
        TextView tvSubmitChangeNickname = findViewById(R.id.tv_submit_change_nickname);
        tvSubmitChangeNickname.setOnClickListener(this);
        etNickname = findViewById(R.id.et_change_nickname);
    }

    public static void actionStart(Context context, String s_OldNickName) {
        Intent intent = new Intent(context, ChangeNicknameActivity.class);
        intent.putExtra(OLD_NICK_NAME, s_OldNickName);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_change_nickname:
                submitChangeNickname();
                break;
            default:
                break;
        }
    }

    public void submitChangeNickname() {
        final String sNickname = etNickname.getText().toString();
        // getText().toString() does not return null, so in practice only the trim test decides: "
        // " is rejected, but " ab " passes and is sent untrimmed.
        if (sNickname == null || "".equals(sNickname.trim())) {
            Toast.makeText(getApplicationContext(), "请输入您的昵称", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("g", 10 + "");
            param.put("o", sOldNickName);
            param.put("n", sNickname);
            // The stored UID is read with an empty default and turned into a string by + "", so a
            // missing UID is posted as "".
            param.put("u", sharedPreferencesUtils.getData("UID", "") + "");
            String sHttpRequestAddress = "https://backend.example/app/usr.php";
            // Both callbacks marshal their UI work through runOnUiThread, because Toasts and
            // finish must run on the main thread.
            OKHttpUtils.sendOkHttpPostRequest(sHttpRequestAddress, param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "修改失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before switching threads; string() consumes it, so only
                    // this final String is handed to the Runnable.
                    final String responseData = response.body().string();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only the exact body "1" counts as success; "1\n" or any other text
                            // takes the failure branch.
                            if ("1".equals(responseData)) {
                                Toast.makeText(getApplicationContext(), "修改成功",
                                        Toast.LENGTH_SHORT).show();
                                // The local name is updated only after the server confirms, so a
                                // failed request leaves the stored USERNAME untouched.
                                sharedPreferencesUtils.saveData("USERNAME", sNickname);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "修改失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
}
