/*
 * Builds and publishes a demand: the user fills in a title, a description, a quantity, a category
 * and an urgency, and may attach up to three pictures. Publishing takes two network steps. A form
 * POST returns a demand id, and then the chosen pictures are uploaded as files tagged with that
 * id. Pictures come from PictureSelector's camera or album, which the user picks in a dialog, and
 * each result replaces the grid adapter's list. That list is the one source used for preview,
 * saved state and upload. sDemandId is shared between the steps: once it is set, a later submit
 * skips the text POST and retries only the upload. After a successful publish the screen sends a
 * local ACTION_DEMAND_ADD broadcast and finishes.
 */
package com.galvenor.wcb.enterprise.grab.make;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.grab.pictureselect.FullyGridlayoutManager;
import com.galvenor.wcb.enterprise.grab.pictureselect.GridImageAdapter;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;
import com.galvenor.wcb.enterprise.util.GlideCacheEngine;
import com.galvenor.wcb.enterprise.util.GlideEngine;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.widget.NumberStep;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 发布需求
 */

public class MakeDemandActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MakeDemandActivity";
    /**
     * Value of the "g" form field for the text submit in submitDemand; UPLOAD_FILES_G_CODE is the
     * "g" value for the picture upload in uploadDemandImage.
     */
    private final String SUBMIT_DEMAND_G_CODE = "8";
    private final String UPLOAD_FILES_G_CODE = "7";
    private Spinner spDemandClassify;
    private TextView tvSubmitDemand;
    private NumberStep nsDemandNum;
    private EditText etDemandTitle;
    private EditText etContactPhone;
    private EditText etDemandDescribe;
    private String sUID;
    private String sPhone;
    /**
     * Stays null until the text POST succeeds. After that, submitDemand treats a non-empty value
     * as already published and goes straight to the picture upload.
     */
    private String sDemandId;              //发布需求成功后返回编号
    /**
     * Set in submitDemand from the adapter's item count and sent as "c". For example, two pictures
     * give "2".
     */
    private String sDemandImageNum;  //需求图片数，0-没有图片

    private String sDemandUserName;      //发布需求的用户昵称
    private String sEmergency;  //需求是否急用 0-不急,1-急
    private String sDemandModality;     //需求形式，0-无图片,1-有图片
    private String sDemandNum; //需求的数量
    private String sProductType;       //需求分类
    private SharedPreferencesUtils sharedPreferencesUtils;

    private TextView tvDemandClassify;
    private String sDemandTitle;
    private String sDemandDescribe;

    private GridImageAdapter mAdapter;
    /**
     * Cap of three pictures, applied to the grid adapter and to both the album and camera
     * selectors, so neither can go past it.
     */
    private int iMaxSelectNum = 3;
    private int iChooseMode = PictureMimeType.ofImage();
    private int iLanguage = -1;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureWindowAnimationStyle mWindowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    private PictureSelectorUIStyle mSelectorUIStyle;
    private PictureParameterStyle mPictureParameterStyle;
    private LocalBroadcastManager localBroadcastManager;
    private int animationMode = AnimationType.DEFAULT_ANIMATION;
    private int themeId = R.style.picture_default_style;
    /**
     * -1 until a category is chosen. It is passed to the chooser and, once a result comes back,
     * turned into sProductType.
     */
    private int iCurrentClassifyPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_demand);

        // The cache is cleared only on a fresh start. On a restore, the saved picture list may
        // point at cropped or compressed files in that cache, and clearing it then would remove
        // them.
        if (savedInstanceState == null) {
            clearCache();
        }
        setContentView(R.layout.act_make_demand);

        // The preferences helper is initialised before getInstance is read, because the UID,
        // USERNAME and PHONE values below come from it.
        SharedPreferencesUtils.init(this);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Toolbar toolbarMakeDemand = findViewById(R.id.tl_topMakeDemandToolbar);
        setSupportActionBar(toolbarMakeDemand);
        getSupportActionBar().setTitle("");
        toolbarMakeDemand.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmitDemand = findViewById(R.id.tv_submit_demand);
        tvSubmitDemand.setOnClickListener(this);
        tvDemandClassify = findViewById(R.id.tv_demand_classify_text_name);
        tvDemandClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MakeDemandActivity.this, DemandClassifyChooseActivity.class);
                // Request code 1 is the code onActivityResult checks for the category result. The
                // current position lets the chooser start from the previous choice.
                intent.putExtra("classify_position", iCurrentClassifyPosition);
                startActivityForResult(intent, 1);
            }
        });
        etDemandTitle = findViewById(R.id.et_demand_title);
        etContactPhone = findViewById(R.id.et_demand_phone);
        nsDemandNum = findViewById(R.id.ns_demand_number);
        etDemandDescribe = findViewById(R.id.et_demand_content);
        // 紧急程度
        ((RadioGroup) findViewById(R.id.rg_demand_emergency)).setOnCheckedChangeListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.rv_make_demand_images);
        FullyGridlayoutManager manager = new FullyGridlayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // Restores the list that onSaveInstanceState stored under "selectorList", so pictures
        // survive a rotation or process restore.
        if (savedInstanceState != null && savedInstanceState.<LocalMedia>getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.<LocalMedia>getParcelableArrayList("selectorList"));
        }
        mAdapter.setSelectMax(iMaxSelectNum);
        mRecyclerView.setAdapter(mAdapter);

        // Tapping a thumbnail previews it according to its mime type. position indexes the
        // adapter's data, which is why the list is read fresh at each tap.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mimeType = PictureMimeType.getMimeType(pictureType);
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(MakeDemandActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(MakeDemandActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(MakeDemandActivity.this)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setPictureStyle(mPictureParameterStyle)
                                .isNotPreviewDownload(false)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        // registry broadcast
        BroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        // Defaults that are sent if the user changes nothing: category "0", not urgent, no
        // pictures, quantity 1.
        sProductType = "0";
        sEmergency = "0";
        sDemandModality = "0";
        sDemandNum = "1";
        // Missing preference values fall back to "", which is then sent as the u, s and p fields.
        sUID = sharedPreferencesUtils.getData("UID", "").toString();
        sDemandUserName = sharedPreferencesUtils.getData("USERNAME", "").toString();
        sPhone = sharedPreferencesUtils.getData("PHONE", "").toString();
    }

    /**
     * Convenience launcher; it needs no extras because all state is read from preferences or the
     * form.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MakeDemandActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_demand:
                submitDemand();    //提交需求
                break;
            default:
                break;
        }
    }


    /**
     * The dialog reports its choice through onItemClick, where position 0 opens the camera and
     * position 1 opens the album.
     */
    public void chooseDemandImage() {
        PhotoItemSelectedDialog selectedDialog = PhotoItemSelectedDialog.newInstance();
        selectedDialog.setOnItemClickListener(this);
        selectedDialog.show(getSupportFragmentManager(), "PhotoItemSelectedDialog");
    }

    @Override
    public void onItemClick(View v, int position) {
        // Any position other than 0 or 1 does nothing.
        switch (position) {
            case 0:
                openCamera();
                break;
            case 1:
                openAlbum();
                break;
            default:
                break;
        }
    }

    /**
     * Fired by the adapter's add tile, which starts the camera-or-album choice.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            chooseDemandImage();
        }
    };

    /**
     * 从相册获取图片
     */
    public void openAlbum() {
        // 进入相册
        PictureSelector.create(MakeDemandActivity.this)
                .openGallery(iChooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setPictureUIStyle(mSelectorUIStyle)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(iLanguage)// 设置语言
                .setRecyclerAnimationMode(animationMode)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(iMaxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)// 如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置竖屏或横屏
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩，裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(false)// 是否可预览视频 true or false
                .isEnablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮，ture or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(false)// 同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .isOpenClickSound(false)// 是否开启点击声音
                .selectionData(mAdapter.getData())// 是否传入已选图片
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));//结果回调
    }


    /**
     * 自定义拍照按钮
     */
    public void openCamera() {
        // 单独拍照
        PictureSelector.create(MakeDemandActivity.this)
                .openCamera(iChooseMode)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .theme(themeId)// 先绑定主题。
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题(注：加裁剪库的情况下不要用此方法,铺满屏幕)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .maxSelectNum(iMaxSelectNum)
                .isUseCustomCamera(false)// 是否使用自定义相机
                .minSelectNum(1)// 最小选择数量
                .closeAndroidQChangeWH(true)// 如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())// 获取图片资源缓存，主要是解决相机或部分手机拍照图片minWidth,minHeight 内存缓存问题
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isPreviewVideo(false)// 是否可预览视频 true or false
                .isEnablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮，ture or false
                .isEnableCrop(false)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .compressQuality(60)// 图片压缩后输出质量 0~ 100
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(3, 4)// 裁剪比例
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .isOpenClickSound(false)// 是否开启点击声音
                .selectionData(mAdapter.getData())
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two radio buttons to the "j" value, "1" for urgent and "0" for normal. Any
        // other id leaves sEmergency unchanged.
        switch (checkedId) {
            case R.id.rb_emergency_hurry:
                sEmergency = "1";
                break;
            case R.id.rb_emergency_normal:
                sEmergency = "0";
                break;
            default:
                break;
        }
    }

    /**
     * 清空缓存包括裁剪、压缩、AndroidQToPath所生成的文件
     */
    private void clearCache() {
        // 清空图片缓存，包括裁剪、压缩后的图片，需要存储权限
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With storage permission, deletes cropped, compressed and Q-copied files. Without it,
            // this call only asks for permission and deletes nothing.
            PictureFileUtils.deleteAllCacheDirFile(this);
        } else {
            PermissionChecker.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE
            );
        }
    }


    /**
     * Static, holding only a weak reference to the adapter, so a selector that is still open does
     * not keep the adapter alive. Both selectors receive the current list through selectionData,
     * so the result is the full new selection and replaces the list rather than adding to it.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // If the adapter has already been collected, the result is dropped.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // A cancel leaves the current picture list untouched.
            Log.i(TAG, "PictureSelector Cancel");
        }
    }



    /**
     * 发布需求 - 文本数据
     */
    public void submitDemand() {
        // Retry path. Once an id exists from an earlier successful text submit, only the pictures
        // are sent again. This avoids a second demand record when the upload failed before.
        if (sDemandId != null && !"".equals(sDemandId)) {
            uploadDemandImage(sDemandId);
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The picture count sets both "c" and "f". Zero pictures give "0" and "0"; three pictures
        // give "3" and "1".
        int iDemandImageSize = mAdapter.getData().size();
        if (iDemandImageSize == 0) {
            sDemandImageNum = "0";
            sDemandModality = "0";
        } else {
            sDemandImageNum = String.valueOf(iDemandImageSize);
            sDemandModality = "1";
        }


        // An empty or "0" quantity from the stepper, or a null one, falls back to 1. For example,
        // "0" is sent as "1".
        if (nsDemandNum.getNumber() != null && !"".equals(nsDemandNum.getNumber()) && !"0".equals(nsDemandNum.getNumber())) {
            sDemandNum = nsDemandNum.getNumber();
        } else {
            sDemandNum = "1";
        }
        sDemandTitle = etDemandTitle.getText().toString();
        // The check trims, so a title of only spaces is rejected, but the untrimmed text is what
        // gets sent. The description below follows the same rule.
        if ("".equals(sDemandTitle.trim())) {
            Toast.makeText(getApplicationContext(), "请填写需求标题", Toast.LENGTH_SHORT).show();
            return;
        }
        sDemandDescribe = etDemandDescribe.getText().toString();
        if ("".equals(sDemandDescribe.trim())) {
            Toast.makeText(getApplicationContext(), "请填写需求内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // u, s and p come from the preferences read in onCreate. t is the category chosen in
        // onActivityResult, and j is set by the urgency radios.
        param.put("g", SUBMIT_DEMAND_G_CODE);
        param.put("u", sUID);
        param.put("t", sProductType);            //需求分类
        param.put("j", sEmergency);                //需求是否急用,0-不急，1-急用
        param.put("f", sDemandModality);         //需求形式，0-无图片,1-有图片
        param.put("n", sDemandNum);         //需求的数量
        param.put("s", sDemandUserName);  //发布需求的用户昵称

        param.put("b", sDemandTitle);         //需求标题
        param.put("d", sDemandDescribe);    //需求文字描述内容

        param.put("c", sDemandImageNum);
        param.put("p", sPhone);
        String sDemandURL = "https://app.demand-service.example/app/need.php";
        // Disabled until a reply or failure arrives. Both callbacks re-enable it on the UI thread,
        // so a repeated tap cannot start a second POST.
        tvSubmitDemand.setEnabled(false); // 回复之前不再提交
        OKHttpUtils.sendOkHttpPostRequest(sDemandURL, param, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp callbacks run on a background thread, so the toast and button change are
                // posted to the main thread.
                MakeDemandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSubmitDemand.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "需求添加失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "make demand failed e [" + e.getMessage() + "]");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the network thread, once, before switching to the UI
                // thread. The closure then only uses the string.
                final String responseData = response.body().string();
                MakeDemandActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSubmitDemand.setEnabled(true);
                        // A non-2xx status or a body of exactly "0" counts as failure. sDemandId
                        // stays empty, so the next tap repeats the whole text submit.
                        if (!response.isSuccessful() || "0".equals(responseData)) {
                            Toast.makeText(getApplicationContext(), "需求添加失败", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "make demand failed e [" + responseData + "] ");
                        } else {
                            // Any successful reply other than "0" is taken as the new demand id. It is
                            // kept in sDemandId so the next submit goes straight to the image upload.
                            sDemandId = responseData;
                            //只有需求内容数据上传成功，才上传图片
                            uploadDemandImage(sDemandId);
                        }
                    }
                });
            }
        });

    }


    /**
     * 发送图片到服务器
     *
     * @param s_DemandId 需求id号
     */
    public void uploadDemandImage(String s_DemandId) {
        // Built before the branch, so both success paths below send the same broadcast.
        final Intent intent = new Intent(LocalBroadcastAction.ACTION_DEMAND_ADD);
        List<LocalMedia> localMediaList = mAdapter.getData();
        // With no pictures there is nothing to upload, and the text submit alone completes the
        // demand.
        if (localMediaList.size() > 0) {
            String[] sImagePathList = new String[localMediaList.size()];
            for (int i = 0; i < localMediaList.size(); i++) {
                String path;
                LocalMedia media = localMediaList.get(i);
                // Chooses the file to send. Cropped but not compressed uses the cut path. Any
                // compressed image, cropped or not, uses the compressed path. Anything else uses
                // the original. For example, an image that is both cropped and compressed sends
                // its compressed path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }
                sImagePathList[i] = path;
            }

            // "i" ties the files to the demand created by the text submit. It uses the field,
            // which both callers pass as the argument.
            Map<String, String> param = new HashMap<>();
            param.put("g", UPLOAD_FILES_G_CODE);
            param.put("t", sProductType);
            param.put("i", sDemandId);
            String sUploadFileURl = "https://app.demand-service.example/doc.php";
            // The submit button is not disabled for this request, so a tap during the upload can
            // start it again.
            OKHttpUtils.sendFileListOkHttpRequest(sUploadFileURl, sImagePathList, param, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A transport failure keeps sDemandId, so the next submit retries only this
                    // upload.
                    MakeDemandActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "upload files  failed e [" + e.getMessage() + "] ");

                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Read before switching threads, as in the text submit.
                    final String responseData = response.body().string();
                    MakeDemandActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a body of exactly "1" counts as success. Anything else,
                            // including an empty body, shows the failure toast and keeps the
                            // screen open for a retry.
                            if ("1".equals(responseData)) {
                                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                localBroadcastManager.sendBroadcast(intent);
                                MakeDemandActivity.this.finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "upload images  failed e [" + responseData + "] ");
                            }
                        }
                    });
                }
            });
        } else {
            // Text-only demand, so it is published at this point. Listeners are notified, and the
            // screen closes.
            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
            localBroadcastManager.sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Receives delete events from the external preview and drops the matching picture, so the grid
     * and the upload list stay in step with the preview.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // getInt returns 0 when the key is absent, so a missing position removes the
                    // first item.
                    int position = extras.getInt("position");
                    ToastUtils.s(getApplicationContext(), "删除成功");
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copied into an ArrayList because putParcelableArrayList takes that type.
        super.onSaveInstanceState(outState);
        // onCreate restores the chosen pictures from this key
        outState.putParcelableArrayList("selectorList", new ArrayList<>(mAdapter.getData()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same action string as the registration in onCreate, so the receiver is removed
        // from the library's broadcast manager.
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(this)
                    .unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the category chooser result (request code 1) with RESULT_OK is handled. A cancelled
        // choice leaves the previous category unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // When the extra is absent the position falls back to -1, and that becomes "-1" in
            // sProductType.
            iCurrentClassifyPosition = data.getIntExtra("demand_classify_position", -1);
            String sDemandProductTypeName = data.getStringExtra("demand_classify_name");

            // The label changes only for a non-empty name, but the category code below is updated
            // either way.
            if (sDemandProductTypeName != null && !"".equals(sDemandProductTypeName)) {
                tvDemandClassify.setText(sDemandProductTypeName);
            }
            // The category code sent as "t" is the chosen list position as text. For example,
            // position 3 is sent as "3".
            sProductType = String.valueOf(iCurrentClassifyPosition);
        }
    }

}
