/*
 * Hosts the two-step password flow inside one container. The phone number comes in through an
 * intent extra set by actionStart. When that number is missing, the title switches to the
 * password-recovery wording. The screen always opens with the phone-verification fragment, and
 * that fragment later swaps itself for the new-password fragment in the same container.
 */
package com.galvenor.wcb.enterprise.user.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Extra key shared by actionStart, which writes it, and onCreate, which reads it.
     */
    private static final String PHONE_NUMBER = "phone_number";
    private String sPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);
        Toolbar toolbarChangePassword = findViewById(R.id.tl_topChangePasswordToolbar);
        setSupportActionBar(toolbarChangePassword);
        getSupportActionBar().setTitle("");
        //处理导航返回
        toolbarChangePassword.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_change_password_title);
        this.sPhone = getIntent().getStringExtra(PHONE_NUMBER);
        // TextUtils.isEmpty treats both null and "" as empty. The same value is still passed on,
        // and the first fragment then asks the user to type a number.
        if (TextUtils.isEmpty(sPhone)) {
            tvTitle.setText("找回密码");
        }
        // The first step is always phone verification, whether or not a number was supplied.
        replaceFragment(ChangePasswordPhoneFragment.newInstance(sPhone));
    }

    public static void actionStart(Context context, String s_Phone) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(PHONE_NUMBER, s_Phone);
        context.startActivity(intent);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently sits in fl_change_password before adding
        // this one.
        transaction.replace(R.id.fl_change_password, fragment);
        transaction.commit();
    }
}
