/*
 * Shows the full details of one demand and lets the user grab it. actionStart passes the demand
 * id, title and status as intent extras. onCreate reads them, wires the views with the grab button
 * hidden, and calls initDemandDetail, which sends a GET request and, on the main thread, parses
 * the reply into a Demand for loadDemandInfo. loadDemandInfo fills the views, builds the image
 * grid and reveals the grab button unless the current user published the demand. Tapping the
 * button calls getDemand, whose POST reply of "1" opens a contact dialog for the stored phone, and
 * a later permission result lets that dialog place the call.
 */
package com.galvenor.wcb.enterprise.grab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.grab.pictureselect.FullyGridlayoutManager;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.ConnectDialogUtils;
import com.galvenor.wcb.enterprise.util.GlideEngine;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** 需求详细**/
public class DemandDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by actionStart and onCreate; both sides must use the same strings.
     */
    private static final String DEMAND_ID = "demandId";

    private static final String TITLE = "title";

    private static final String DEMAND_STATUS = "demand_status";

    /**
     * Sent as the "g" parameter of the detail request.
     */
    private final String DEMAND_DETAIL_G_CODE = "0";

    /**
     * Sent as the "g" parameter of the grab request.
     */
    private final String USER_GET_DEMAND_G_CODE = "0";

    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * The current user's id, read from shared preferences in onCreate; it is compared with the
     * publisher id and sent when grabbing.
     */
    private String sUID;

    private String sDemandStatus;

    private String sDemandId;

    private String sTitle;

    private String sPhone; //联系电话

    private ConnectDialogUtils connectDialogUtils; //拨打电话

    private ImageView ivUserIcon; //用户头像

    private TextView tvUserNickname; //用户昵称

    private TextView tvTime; //发布时间

    private TextView tvTitle; //标题

    private TextView tvContent; //内容

    private TextView tvDemandClassify; //需求分类

    private TextView tvDemandNeedNumber; //需求量

    private TextView tvDemandEmergency; //是否紧急

    private TextView tvGetDemand; //抢单

    private RecyclerView rvDemandImage; //显示需求图片

    private DemandGridImageAdapter gridImageAdapter; //需求图片适配器


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_demand_detail);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        // Appending "" turns whatever getData returns into a String, so sUID is never null and the
        // equals call in loadDemandInfo cannot throw.
        sUID = sharedPreferencesUtils.getData("UID", "") + "";

        Toolbar toolbarDemandDetail = findViewById(R.id.tl_topDemandDetailToolbar);

        setSupportActionBar(toolbarDemandDetail);

        toolbarDemandDetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        Intent intent = getIntent();

        sDemandId = intent.getStringExtra(DEMAND_ID);
        sTitle = intent.getStringExtra(TITLE);
        sDemandStatus = intent.getStringExtra(DEMAND_STATUS);

        // Blanks the toolbar title; sTitle is kept but not displayed here.
        getSupportActionBar().setTitle("");

        tvGetDemand = findViewById(R.id.tv_get_demand); //抢单

        tvGetDemand.setOnClickListener(this);

        // Stays hidden until loadDemandInfo runs, so a grab cannot start before sPhone and the
        // demand data are loaded.
        tvGetDemand.setVisibility(View.GONE);

        ivUserIcon = findViewById(R.id.iv_demand_detail_user_icon);

        tvUserNickname = findViewById(R.id.tv_demand_detail_user_name);

        tvTime = findViewById(R.id.tv_demand_detail_time);

        tvTitle = findViewById(R.id.tv_demand_detail_title);

        tvContent = findViewById(R.id.tv_demand_detail_content);

        tvDemandEmergency = findViewById(R.id.tv_demand_detail_emergency);

        tvDemandClassify = findViewById(R.id.tv_demand_detail_classify);

        tvDemandNeedNumber = findViewById(R.id.tv_demand_detail_need_number);

        rvDemandImage = findViewById(R.id.rv_demand_detail_images);

        // One column, so the images stack vertically.
        FullyGridlayoutManager manager = new FullyGridlayoutManager(DemandDetailActivity.this, 1, GridLayoutManager.VERTICAL, false);

        rvDemandImage.setLayoutManager(manager);

        // Converts 8 dp of spacing to pixels for the current screen.
        rvDemandImage.addItemDecoration(new GridSpacingItemDecoration(manager.getSpanCount(),
                ScreenUtils.dip2px(this, 8), false));

        gridImageAdapter = new DemandGridImageAdapter(DemandDetailActivity.this);

        rvDemandImage.setAdapter(gridImageAdapter);

        gridImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // The clicked position indexes into this list, so the list is read at click time,
                // after loadDemandInfo has filled it.
                List<LocalMedia> selectList = gridImageAdapter.getData();

                // An empty grid has nothing to preview, so clicks are ignored in that case.
                if (selectList.size() > 0) {

                    PictureParameterStyle style = PictureParameterStyle.ofDefaultStyle();
                    style.pictureExternalPreviewGonePreviewDelete = false;


                    // Opens the full-screen preview at the tapped image, with Glide loading the
                    // pictures.
                    PictureSelector.create(DemandDetailActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(style)
                            .isNotPreviewDownload(false)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList);
                }
            }
        });

        // Called last, after every view field is assigned, because the reply handler writes into
        // those views.
        initDemandDetail(); //初始化需求详细
    }

    /**
     * Opens this screen with exactly the three extras that onCreate reads; any extra not supplied
     * reaches onCreate as null.
     */
    public static void actionStart(Context context, String demandId, String sTitle, String demandStatus) {

        Intent intent = new Intent(context, DemandDetailActivity.class);
        intent.putExtra(DEMAND_ID, demandId);
        intent.putExtra(TITLE, sTitle);
        intent.putExtra(DEMAND_STATUS, demandStatus);
        context.startActivity(intent);
    }

    /** 初始化需求详细**/
    public void initDemandDetail() {

        // Query parameters for the detail lookup; the "t" status and the "i" id both come from the
        // intent.
        Map<String, String> param = new HashMap<>();

        param.put("g", DEMAND_DETAIL_G_CODE);
        param.put("t", sDemandStatus);
        param.put("i", sDemandId);

        OKHttpUtils.sendOkHttpGetRequest("https://app.example/make/need.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Network callbacks can run off the main thread, so the toast is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here, on the callback thread, because reading it is blocking
                // I/O and it can be consumed only once; only the resulting string is handed to the
                // main thread.
                final String responseData = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A reply of exactly "0" is treated as a failure; anything else goes to
                        // the parser.
                        if ("0".equals(responseData)) {

                            //数据请求失败
                            Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();

                        } else {

                            Demand demand = RequestDataFormat.demandInfoDataFormat(responseData);

                            // A reply that the parser cannot turn into a Demand leaves the screen
                            // unchanged and shows no message.
                            if (demand != null) {
                                loadDemandInfo(demand);
                            }
                        }
                    }
                });
            }
        });
    }

    public void loadDemandInfo(Demand demand) {

        // Glide is bound to this activity, so the load stops if the activity is destroyed.
        Glide.with(DemandDetailActivity.this).load(demand.getDemandUserIconURL()).into(ivUserIcon);

        tvUserNickname.setText(demand.getDemandUserName());

        tvTime.setText("发布时间：" + demand.getDemandTime());

        tvTitle.setText(demand.getDemandTitle());

        tvContent.setText(demand.getDemandDescribe());

        // Kept for the contact dialog that opens after a successful grab.
        sPhone = demand.getDemandPhone();

        String emergency = demand.getDemandEmergency();

        // Only "1" shows the urgent label with a red background; any other value shows the
        // ordinary label.
        if ("1".equals(emergency)) {

            tvDemandEmergency.setText("紧急");

            tvDemandEmergency.setBackgroundColor(Color.RED);

        } else {

            tvDemandEmergency.setText("一般");
        }

        tvDemandNeedNumber.setText("需求量：" + demand.getDemandNeedNum());

        tvDemandClassify.setText(ConfigUtils.getDemandClassify(this, demand.getDemandType()));

        /** 需求图片 **/
        List<LocalMedia> imageURLList = new ArrayList<>();

        String imageNums = demand.getDemandImageNum();

        // A null or blank count leaves the list empty; otherwise the trimmed text must be an
        // integer, or parseInt throws.
        if (imageNums != null && !"".equals(imageNums.trim())) {

            int nums = Integer.parseInt(imageNums.trim());

            // Builds one URL per index: a count of "3" gives indexes 0, 1 and 2, each combined
            // with the demand type and id.
            for (int i = 0; i < nums; i++) {

                String imagePath = ConfigUtils.getDemandImageURL(demand.getDemandType(), demand.getDemandId(), i );

                LocalMedia media = new LocalMedia();
                media.setPath(imagePath);
                imageURLList.add(media);
            }
        }

        // Replaces the grid's list and redraws it, which also clears the grid when the list is
        // empty.
        gridImageAdapter.setList(imageURLList);
        gridImageAdapter.notifyDataSetChanged();

        // Because equals is called on sUID, which is never null, a null publisher id also shows
        // the button; only the user whose id matches never sees it.
        if (!sUID.equals(demand.getDemandUID())) {
            tvGetDemand.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        // Only the grab button has this activity as its click listener.
        switch (v.getId()) {

            case R.id.tv_get_demand: {

                getDemand();
                break;
            }
            default:
                break;
        }
    }

    /** 抢单处理 **/
    public void getDemand() {

        // The grab request sends the current user as "u" and the demand as "i".
        Map<String, String> param = new HashMap<>();

        param.put("g", USER_GET_DEMAND_G_CODE);
        param.put("u", sUID);
        param.put("i", sDemandId);

        OKHttpUtils.sendOkHttpPostRequest("https://app.example/need.php",
                param, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getApplicationContext(), "抢单失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Read before switching threads, as in initDemandDetail.
                        final String responseData = response.body().string();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Only an exact "1" counts as success; any other reply, including
                                // an empty one, shows the failure toast.
                                if ("1".equals(responseData)) {

                                    Toast.makeText(getApplicationContext(), "抢单成功", Toast.LENGTH_SHORT).show();

                                    // Created only on success, so connectDialogUtils stays null
                                    // until the first successful grab, and each later success
                                    // replaces it.
                                    connectDialogUtils = new ConnectDialogUtils(DemandDetailActivity.this, sPhone, null);

                                    /** 抢单成功后弹出联系对话框**/
                                    connectDialogUtils.showDialog();

                                } else {

                                    Toast.makeText(getApplicationContext(), "抢单失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled; results for other codes are ignored.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // A grant that arrives before any successful grab finds no dialog helper and does
                // nothing.
                if (connectDialogUtils != null) {
                    connectDialogUtils.callPhone();
                }

            } else {
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
