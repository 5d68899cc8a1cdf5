/*
 * Renders the user tab: the name and enterprise name are read from SharedPreferencesUtils on each
 * onStart, along with an avatar and menu entries that each open another screen. The avatar comes
 * from a local file at a per-UID path from ConfigUtils when that file exists. Otherwise it is
 * loaded from the server URL, and a background thread downloads it and copies it to that path. A
 * receiver registered through LocalBroadcastManager in onActivityCreated reruns initUserIcon on
 * the icon-update action and is removed in onDestroyView. sUID is read once per onCreateView and
 * names the local icon file.
 */
package com.galvenor.wcb.enterprise.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.HtmlGeneralActivity;
import com.galvenor.wcb.enterprise.user.grab.UserGrabActivity;
import com.galvenor.wcb.enterprise.user.info.ChangeNicknameActivity;
import com.galvenor.wcb.enterprise.user.info.ChangePasswordActivity;
import com.galvenor.wcb.enterprise.user.knowledge.UserKnowledgeActivity;
import com.galvenor.wcb.enterprise.user.points.UserPointsActivity;
import com.galvenor.wcb.enterprise.user.task.UserTaskActivity;
import com.galvenor.wcb.enterprise.user.version.VersionInfoActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.FileUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.widget.IconMenu;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class UserFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "UserFragment";

    private View mView;
    private CircleImageView civUserIcon;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * The stored UID as text, or "" when none is saved. It is read per view creation, so a UID
     * change takes effect only when the view is rebuilt.
     */
    private String sUID;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initUserIcon and initUserMenu run below, and before onStart calls
        // initUserInfo, because all of them read preferences through it.
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // Concatenating with "" turns whatever object the preference returns into a String.
        sUID = "" + sharedPreferencesUtils.getData("UID", "");
        mView = inflater.inflate(R.layout.frg_user, container, false);
        // Kept in a field so registration in onActivityCreated and removal in onDestroyView use
        // the same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        initUserIcon();
        initUserMenu();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.ACTION_UPDATE_USER_ICON);
        // The receiver ignores the intent's contents; any broadcast matching the filter reloads
        // the icon from the local file or the network.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initUserIcon();
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app reach
        // it; unregistered with the view.
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops initUserIcon from running against a
        // destroyed mView.
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so values saved to preferences while
        // another screen was open appear on return.
        initUserInfo();
    }

    /**
     * Missing preference keys fall back to "", leaving the text views empty.
     */
    public void initUserInfo() {
        TextView tvUserName = mView.findViewById(R.id.tv_user_name);
        String userName = sharedPreferencesUtils.getData("USERNAME", "").toString();
        tvUserName.setText(userName);
        TextView tvEnterpriseName = mView.findViewById(R.id.tv_user_enterprise_name);
        String enterpriseName = sharedPreferencesUtils.getData("user_enterprise_name", "").toString();
        tvEnterpriseName.setText(enterpriseName);
    }

    /**
     * 加载本地缓存的头像；本地不存在时从网络加载，并在后台线程下载保存到本地
     */
    public void initUserIcon() {
        // Looked up on each call because the receiver also calls this method after the view
        // exists.
        civUserIcon = mView.findViewById(R.id.civ_user_icon);
        // Glide uses the signature as part of its cache key, so storing a new glide_signature
        // makes the remote branch skip its disk-cached copy.
        String glideSignature = (String) sharedPreferencesUtils.getData("glide_signature", "");
        String iconLocalAbsolutePath = ConfigUtils.getUserLocalPath(getActivity(), sUID);
        File iconFile = new File(iconLocalAbsolutePath);
        // The local file is loaded with memory and disk caching both off, so a file replaced on
        // disk shows on the next load.
        if (iconFile.exists()) {
            Glide.with(getActivity()).load(iconLocalAbsolutePath)
                    //按比例缩小直到能把目标View填满，此方法不会变形
                    .centerCrop()
                    //符号 默认
                    .placeholder(R.color.app_color_f6)
                    //不缓存到内存
                    .skipMemoryCache(true)
                    //跳过磁盘缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(glideSignature))
                    .into(civUserIcon);
            Log.e(TAG, "initUserIcon: ");
        } else {
            // Uses the preference UID (default "0") plus a "?v=" query. With RANDOM_NUMBER 42 the
            // URL ends in "?v=42", and a new number gives a new URL and therefore a fresh fetch.
            final String iconURL = ConfigUtils.getUserIconURL(sharedPreferencesUtils.getData("UID", "0").toString()) + "?v=" + sharedPreferencesUtils.getData("RANDOM_NUMBER", "0");
            Glide.with(getActivity()).load(iconURL)
                    //按比例缩小直到能把目标View填满，此方法不会变形
                    .centerCrop()
                    //符号 默认
                    .placeholder(R.color.app_color_f6)
                    //缓存到磁盘
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(glideSignature))
                    .into(civUserIcon);

            // downloadOnly().get() blocks, so it must run off the main thread; the download is
            // copied to the local path so later calls take the file branch.
            // getActivity() can return null by the time this thread runs if the fragment was
            // detached, so the thread takes the application context now.
            final Context context = getActivity().getApplicationContext();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // SIZE_ORIGINAL asks for the unresized source file, so the saved copy is
                        // the full image.
                        File iconFile = Glide.with(context).load(iconURL).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        FileUtils.copy(iconFile, new File(iconLocalAbsolutePath));
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Routes every menu item and card to this fragment's onClick; each of the ten ids registered
     * here has a matching case there.
     */
    private void initUserMenu() {
        IconMenu userGrab = mView.findViewById(R.id.im_user_grab);
        IconMenu userKnowledge = mView.findViewById(R.id.im_user_knowledge);
        IconMenu userDayTask = mView.findViewById(R.id.im_user_day_task);
        IconMenu userExchange = mView.findViewById(R.id.im_user_exchange_wangbao);
        userGrab.setOnClickListener(this);
        userKnowledge.setOnClickListener(this);
        userDayTask.setOnClickListener(this);
        userExchange.setOnClickListener(this);

        CardView cvPlatformCenter = mView.findViewById(R.id.cv_platform_center);
        CardView cvBusinessCooperation = mView.findViewById(R.id.cv_business_cooperation);
        CardView cvUserHelp = mView.findViewById(R.id.cv_user_help);
        CardView cvVersion = mView.findViewById(R.id.cv_version_info);
        cvPlatformCenter.setOnClickListener(this);
        cvBusinessCooperation.setOnClickListener(this);
        cvUserHelp.setOnClickListener(this);
        cvVersion.setOnClickListener(this);
        mView.findViewById(R.id.tv_user_name).setOnClickListener(this);
        mView.findViewById(R.id.cv_change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        switch (view.getId()) {
            case R.id.im_user_grab:
                // Each menu case opens its screen through that activity's static actionStart,
                // using the host activity as context.
                UserGrabActivity.actionStart(getActivity());
                break;
            case R.id.im_user_knowledge:
                UserKnowledgeActivity.actionStart(getActivity());
                break;
            case R.id.im_user_day_task:
                UserTaskActivity.actionStart(getActivity());
                break;
            case R.id.im_user_exchange_wangbao:
                UserPointsActivity.actionStart(getActivity());
                break;
            case R.id.tv_user_name:
                // 点击名字修改昵称
                ChangeNicknameActivity.actionStart(getActivity(), sharedPreferencesUtils.getData("USERNAME", "").toString());
                break;
            case R.id.cv_change_password:
                // 修改密码用登录时保存的手机号
                ChangePasswordActivity.actionStart(getActivity(), sharedPreferencesUtils.getData("PHONE", "").toString());
                break;
            // The three web-page cards share HtmlGeneralActivity, passing a page URL and a title
            // from string resources.
            case R.id.cv_platform_center:
                //平台中心
                HtmlGeneralActivity.actionStart(getActivity(), "https://app.enterprise-portal.example/make/wcb/plat.html", getActivity().getResources().getString(R.string.user_platform));
                break;
            case R.id.cv_business_cooperation:
                //商务合作
                HtmlGeneralActivity.actionStart(getActivity(), "https://app.enterprise-portal.example/make/wcb/cooperate.html", getActivity().getResources().getString(R.string.business_cooperation));
                break;
            case R.id.cv_user_help:
                //意见反馈
                HtmlGeneralActivity.actionStart(getActivity(), "https://app.enterprise-portal.example/make/wcb/feedback.html", getActivity().getResources().getString(R.string.user_help));
                break;
            case R.id.cv_version_info:
                //软件信息
                VersionInfoActivity.actionStart(getActivity());
                break;
        }
    }

}
