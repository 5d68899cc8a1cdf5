/*
 * Shows the enterprise's rights in a list. onCreate reads the stored enterprise id and two
 * string-array resources, attaches an adapter with an empty list, then calls initEnterpriseRights,
 * which sends an asynchronous GET carrying that id. The reply is a "|"-separated string of counts;
 * getRightsList pairs the i-th count with the i-th name and unit from the resources, and the
 * adapter's list is replaced on the main thread. A reply that is null, empty or "0" only shows a
 * failure toast and leaves the list as it was.
 */
package com.galvenor.wcb.enterprise.home.enterpriserights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *
 * 企业权益
 *
 */
public class EnterpriseRightsActivity extends BaseActivity {

    /**
     * 与服务器交互时的请求编码
     */
    private final String RIGHTS_G_CODE = "1";

    private String enterpriseId;

    /**
     * Indexed by reply segment position: index i of rightsName, rightsUnit and the reply all
     * describe the same row, so the resource order must follow the server's order.
     */
    private String[] rightsName;

    private String[] rightsUnit;

    private EnterpriseRightsAdapter enterpriseRightsAdapter;

    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_rights);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        //设置标题栏
        Toolbar toolbar = findViewById(R.id.topEnterpriseRightsToolbar);
        setSupportActionBar(toolbar);
        // Replaces the default title with an empty string so the toolbar shows no text title.
        getSupportActionBar().setTitle("");
        //返回键，点击结束此activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束当前activity
                finish();
            }
        });

        // Read before the request is built; the "" second argument is what getData is given for a
        // missing key, and the result is sent as the "i" parameter.
        enterpriseId = sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
        rightsName = getResources().getStringArray(R.array.enterprise_rights_name);
        rightsUnit = getResources().getStringArray(R.array.enterprise_rights_unit);

        RecyclerView rvEnterpriseRights = findViewById(R.id.rv_enterprise_rights);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        enterpriseRightsAdapter = new EnterpriseRightsAdapter(this, new ArrayList<EnterpriseRights>());
        rvEnterpriseRights.setLayoutManager(linearLayoutManager);
        rvEnterpriseRights.setAdapter(enterpriseRightsAdapter);

        // Called last because the callback uses enterpriseRightsAdapter, rightsName and
        // rightsUnit, which are all assigned above.
        initEnterpriseRights();

    }

    /**
     * 启动企业权益页面
     * @param context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EnterpriseRightsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化页面信息
     */
    private void initEnterpriseRights() {

        // Query parameters: "g" carries RIGHTS_G_CODE and "i" the enterprise id read in onCreate.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("g", RIGHTS_G_CODE);
        paramMap.put("i", enterpriseId);
        //异步请求服务器端
        OKHttpUtils.sendOkHttpGetRequest("https://app.enterprise-portal.example/make/com.php",
                paramMap, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求失败提示
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "数据请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //得到从服务器获取到的数据
                        final String responseData = response.body().string();
                        // The body is read on the OkHttp callback thread; only the Runnable
                        // touches the Toast and the adapter.
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {

                                // "0" is handled like an empty reply: both show the failure toast
                                // and keep the current rows.
                                if (responseData == null || "".equals(responseData) || "0".equals(responseData)) {
                                    Toast.makeText(getApplicationContext(),
                                            "数据请求失败", Toast.LENGTH_SHORT).show();
                                }else {

                                    // resetData replaces the whole list, so a repeated request
                                    // shows only the newest reply rather than appending to the old
                                    // rows.
                                    enterpriseRightsAdapter.resetData(getRightsList(responseData));
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 将服务器端获取到的数据封装为企业权益信息
     * @param response
     * @return
     */
    public List<EnterpriseRights> getRightsList(String response) {
        List<EnterpriseRights> listEnterpriseRights = new ArrayList<>();
        // split takes a regex, so the bar is escaped; trailing empty segments are dropped, e.g.
        // "5|3|" gives two rows, while "5||3" keeps an empty middle row.
        String[] enterpriseRightsStr = response.split("\\|");
        // The loop bound comes from the reply, so the reply must have no more segments than either
        // resource array has entries; e.g. "5|3|10" yields three rows using rightsName[0..2] and
        // rightsUnit[0..2].
        for (int i = 0; i < enterpriseRightsStr.length; i++) {
            EnterpriseRights enterpriseRights = new EnterpriseRights();
            enterpriseRights.setRightsName(rightsName[i]);
            enterpriseRights.setRightsTimes(enterpriseRightsStr[i]);
            enterpriseRights.setRightsUnit(rightsUnit[i]);
            listEnterpriseRights.add(enterpriseRights);
        }
        return listEnterpriseRights;
    }

}
