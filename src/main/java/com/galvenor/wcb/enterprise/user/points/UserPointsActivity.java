/*
 * Shows the user's spendable points balance, today's task score and level progress, with a list of
 * exchangeable rights and a grid of exchangeable goods. onCreate reads the uid from shared
 * preferences and builds both lists, each of which sends its own POST request. It then binds the
 * score views and requests the balance and experience. Every response arrives on an OkHttp
 * background thread and is posted to the UI thread before any view or adapter is touched. The
 * balance string availableScore is shared state: the score response sets it, and the rights, goods
 * and experience exchange handlers read it to decide whether to open a confirm dialog.
 */
package com.galvenor.wcb.enterprise.user.points;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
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

/**
 * UserPointsActivity
 * 用户当前等级，日任务等级分，下个等级显示，经验兑换
 * 当前可用旺宝，权益兑换，商品兑换
 */
public class UserPointsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserPointsActivity";
    private static final String UID = "uid";

    /**
     * Sent as the "u" parameter in initUserScore and passed to every exchange dialog; it is an
     * empty string when nothing is stored.
     */
    private String sUID;

    private SharedPreferencesUtils sharedPreferencesUtils;

    private String scoreAddToday = "0";

    private CardView cvUserExchangeExperience;
    /**
     * Kept as a numeric string and starts at "0". It is replaced only by a successful score
     * response, so after a failed request the last known balance is still shown.
     */
    private String availableScore = "0";
    private TextView tvUserLevelExperience;
    private ProgressBar pbUserLevelExperience;
    private TextView tvUserLevelDescribePartTwo;

    private TextView tvUserPointsAvailableScore;
    private TextView tvUserPointsAddToday;
    private TextView tvUserLevelNow;
    private TextView tvUserExperienceNow;
    private TextView tvUserLevelUpNeedScore;

    private UserRightsAdapter userRightsAdapter;

    private ExchangeGoodsAdapter exchangeGoodsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_points);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        Toolbar toolbar = findViewById(R.id.tl_topUserPointsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reads the key "UID", not the UID constant declared above, and falls back to an empty
        // string.
        sUID = sharedPreferencesUtils.getData("UID", "").toString();

        // The rights and goods adapters are created before their requests go out, because the
        // response callbacks call resetData on them.
        initUserRights();

        initExchangeGoods();


        tvUserPointsAvailableScore = findViewById(R.id.tv_user_points_available_score);
        tvUserPointsAddToday = findViewById(R.id.tv_user_points_add_today);
        tvUserLevelNow = findViewById(R.id.tv_user_level_now);
        tvUserExperienceNow = findViewById(R.id.tv_user_experience_now);
        tvUserLevelExperience = findViewById(R.id.tv_user_level_experience);
        tvUserLevelUpNeedScore = findViewById(R.id.tv_user_level_up_need_score);
        tvUserLevelDescribePartTwo = findViewById(R.id.tv_user_level_describe_part_two);

        //今日任务等级分
        scoreAddToday = ConfigUtils.userTaskScoreToday(sharedPreferencesUtils) + "";
        tvUserPointsAddToday.setText("+" + scoreAddToday);

        // The progress bar must be bound before initUserScore runs, because that method's
        // callbacks call initUserLevel, which sets its max and progress.
        pbUserLevelExperience = findViewById(R.id.pb_user_level_experience);

        cvUserExchangeExperience = findViewById(R.id.cv_user_exchange_experience);
        cvUserExchangeExperience.setOnClickListener(this);


        //获取等级分和日旺值
        initUserScore();

        // The observer is tied to this activity's lifecycle, so it only runs while the screen is
        // active. Only a true value reloads the balance and level; a false value is ignored.
        LiveDataBus.get().with("experience_exchange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    initUserScore();
                }
            }
        });

    }

    /**
     * 启动本页面
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UserPointsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取用户信息，日旺值和等级分
     */
    public void initUserScore() {
        Map<String, String> params = new HashMap<>();
        // Each request on this screen goes to the same endpoint and differs only by the "g" value:
        // 15 here, 16 for rights and 17 for goods.
        params.put("g", "15");
        params.put("u", sUID);

        OKHttpUtils.sendOkHttpPostRequest("https://app.points-service.example/usr.php", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserPointsActivity.this.runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "获取旺宝失败，请检查网络或重新登陆", Toast.LENGTH_SHORT).show();
                    // 请求失败时按默认值显示
                    tvUserPointsAvailableScore.setText(availableScore);
                    // On failure the level section is drawn from an experience of "0", so the
                    // level views still show a value instead of staying blank.
                    initUserLevel("0");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, and only the finished string is
                // handed to the UI thread.
                String sResponse = response.body().string();

                // 返回格式：用户可用余额|用户等级分经验值
                UserPointsActivity.this.runOnUiThread(() -> {
                    // A body of "0" counts as a failure, just like an empty one. For example,
                    // "1200|350" sets the balance to "1200" and calls initUserLevel("350"). A body
                    // with no "|" changes nothing and shows no toast.
                    if (sResponse != null && !"".equals(sResponse) && !"0".equals(sResponse)) {
                        String[] result = sResponse.split("\\|");
                        if (result.length > 1) {
                            availableScore = result[0];
                            tvUserPointsAvailableScore.setText(availableScore);
                            initUserLevel(result[1]);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "获取旺宝失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * 等级分经验值换算
     *
     * @param sExperience 经验值
     */
    public void initUserLevel(String sExperience) {

        // formatExperience supplies the "level", "needEx", "end" and "nextLevel" entries. "end" is
        // the experience total that the bar is measured against.
        Map<String, String> userLevel = ConfigUtils.formatExperience(sExperience);
        tvUserLevelNow.setText(userLevel.get("level"));
        tvUserLevelUpNeedScore.setText(userLevel.get("needEx"));
        tvUserExperienceNow.setText(sExperience + "/" + userLevel.get("end"));
        tvUserLevelExperience.setText(sExperience);
        // Both "end" and sExperience must be integer strings. For example, an experience of "350"
        // with an "end" of "500" shows "350/500" and fills the bar to 70%.
        pbUserLevelExperience.setMax(Integer.parseInt(userLevel.get("end")));
        pbUserLevelExperience.setProgress(Integer.parseInt(sExperience));
        tvUserLevelDescribePartTwo.setText("经验升级为尊贵\"" + userLevel.get("nextLevel") + "\"");
    }


    /**
     * 初始化用户可兑换权益列表
     */
    public void initUserRights() {
        RecyclerView rvUserRights = findViewById(R.id.rv_user_points_exchange_rights);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout makes the rights scroll sideways in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        rvUserRights.setLayoutManager(linearLayoutManager);

        //设置适配器
        userRightsAdapter = new UserRightsAdapter(this, new ArrayList<>());
        userRightsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getDataByPosition returns null for an empty list or an out-of-range position,
                // and exchangeRight then does nothing.
                exchangeRight(userRightsAdapter.getDataByPosition(position));
            }
        });
        rvUserRights.setAdapter(userRightsAdapter);
        initUserRightsData();

    }


    /**
     * 用户可兑换数据请求
     */
    public void initUserRightsData() {

        Map<String, String> params = new HashMap<>();
        params.put("g", "16");

        OKHttpUtils.sendOkHttpPostRequest("https://app.points-service.example/usr.php", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserPointsActivity.this.runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sResponse = response.body().string();
                UserPointsActivity.this.runOnUiThread(() -> {
                    // An empty body leaves the current list untouched. The parsed list replaces
                    // the adapter's list as a whole.
                    if (sResponse != null && !"".equals(sResponse)) {
                        List<UserRights> rights_result = RequestDataFormat.rightsDataFormat(sResponse);
                        userRightsAdapter.resetData(rights_result);
                    }
                });
            }
        });
    }


    /**
     * 初始化可兑换商品，滚动视图
     */
    public void initExchangeGoods() {
        RecyclerView rvGoods = findViewById(R.id.rv_user_points_exchange_goods);
        // Goods are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        exchangeGoodsAdapter = new ExchangeGoodsAdapter(this, new ArrayList<>());
        exchangeGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                exchangeGoods(exchangeGoodsAdapter.getDataByPosition(position));
            }
        });

        rvGoods.setLayoutManager(gridLayoutManager);
        rvGoods.setAdapter(exchangeGoodsAdapter);
        //请求数据
        initGoodsData();
    }


    /**
     * 初始化支持兑换的商品的数据获取
     */
    public void initGoodsData() {

        Map<String, String> params = new HashMap<>();
        params.put("g", "17");

        OKHttpUtils.sendOkHttpPostRequest("https://app.points-service.example/usr.php", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserPointsActivity.this.runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sResponse = response.body().string();
                UserPointsActivity.this.runOnUiThread(() -> {
                    // An empty body leaves the grid unchanged; a request failure only shows a
                    // toast.
                    if (sResponse != null && !"".equals(sResponse)) {
                        List<ExchangeGoods> goods_result = RequestDataFormat.goodsDataFormat(sResponse);
                        exchangeGoodsAdapter.resetData(goods_result);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the experience card registers this activity as its listener, and the id check keeps
        // any other view from triggering an exchange.
        if (view.getId() == R.id.cv_user_exchange_experience) {
            exchangeExperience();
        }
    }


    /**
     * 权益对话框展示
     *
     * @param userRights 选中的权益
     */
    private void exchangeRight(UserRights userRights) {
        if (userRights != null) {
            // Both strings are parsed as integers, and an equal balance is enough. For example, a
            // balance of 100 opens the dialog for a cost of 100 but shows the toast for a cost of
            // 120. The final dialog argument is false here and true in exchangeGoods.
            if (Integer.parseInt(availableScore) >= Integer.parseInt(userRights.getRightScore())) {
                ExchangeGiftDialog.createConfirmDialog(this, sUID, userRights.getRightScore(),
                        userRights.getRightsId(), userRights.getRightName(), false);
            } else {
                Toast.makeText(getApplicationContext(), "您的旺宝不足，不能兑换该权益", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 商品兑换
     *
     * @param exchangeGoods 选中的商品
     */
    private void exchangeGoods(ExchangeGoods exchangeGoods) {

        if (exchangeGoods != null) {

            // This uses the same balance rule as exchangeRight, but takes its cost from the goods
            // item.
            if (Integer.parseInt(availableScore) >= Integer.parseInt(exchangeGoods.getGoodsScore())) {
                ExchangeGiftDialog.createConfirmDialog(this, sUID, exchangeGoods.getGoodsScore(),
                        exchangeGoods.getGoodsId(), exchangeGoods.getGoodsName(), true);
            } else {
                Toast.makeText(getApplicationContext(), "您的旺宝不足，不能兑换该商品", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * 经验兑换
     */
    private void exchangeExperience() {

        // The dialog gets the balance as last fetched. A later true value on the
        // "experience_exchange" channel makes onCreate's observer reload the balance.
        ExchangePointsDialog.createExchangeExperienceDialog(UserPointsActivity.this, sUID, availableScore);

    }


}
