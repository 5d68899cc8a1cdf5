/*
 * Shows the list of collect records for one item. The caller passes an id and a root type as
 * intent extras through actionStart, and onCreate reads them before building an empty
 * RecyclerView. initData then sends a GET request, and the reply body is parsed by
 * RequestDataFormat and swapped into the adapter. Both request callbacks post their toast or
 * adapter work to the main thread through WCBThreadManager. The request is sent only from
 * initList, which runs once per onCreate.
 */
package com.galvenor.wcb.enterprise.treasure.collect;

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
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TreasureCollectActivity extends BaseActivity {

    /**
     * Extra keys shared by actionStart and onCreate; the writer and the reader must use the same
     * constants or the values arrive as null.
     */
    private static final String TREASURE_ID = "treasure_id";
    private static final String ROOT_TYPE = "root_type";

    private RecyclerView rvCollect;

    /**
     * Sent as the "g" query parameter on every list request.
     */
    private final String TREASURE_COLLECT_LIST_G_CODE = "1";
    /**
     * Filled from the intent in onCreate, or null when the caller omitted the extra, and sent as
     * the "p" parameter.
     */
    private String treasureId;
    private String rootType;

    private TreasureCollectAdapter collectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_treasure_collect);

        Toolbar toolbarTreasureCollect = findViewById(R.id.tl_topTreasureCollectToolbar);
        setSupportActionBar(toolbarTreasureCollect);
        // An empty title leaves the toolbar showing only its navigation icon and layout content.
        getSupportActionBar().setTitle("");

        toolbarTreasureCollect.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent wholeIntent = getIntent();
        treasureId = wholeIntent.getStringExtra(TREASURE_ID);
        rootType = wholeIntent.getStringExtra(ROOT_TYPE);

        // Must come after the extras are read, because initList goes on to initData, which puts
        // treasureId and rootType into the request.
        initList();
    }

    /**
     * Static entry point, so callers never handle the private extra keys themselves.
     */
    public static void actionStart(Context context, String treasureId, String rootType) {
        Intent intent = new Intent(context, TreasureCollectActivity.class);
        intent.putExtra(TREASURE_ID, treasureId);
        intent.putExtra(ROOT_TYPE, rootType);
        context.startActivity(intent);
    }

    private void initList() {
        rvCollect = findViewById(R.id.rv_treasure_collect_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter starts empty, so the screen shows no rows until a successful response calls
        // resetData.
        List<TreasureCollectInfo> listCollectInfo = new ArrayList<>();
        collectAdapter = new TreasureCollectAdapter(this, listCollectInfo);
        rvCollect.setLayoutManager(linearLayoutManager);
        rvCollect.setAdapter(collectAdapter);

        // The adapter is attached before the request starts, so collectAdapter is never null when
        // the callback runs.
        initData();
    }

    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("g", TREASURE_COLLECT_LIST_G_CODE);
        param.put("t", rootType);
        param.put("p", treasureId);
        OKHttpUtils.sendOkHttpGetRequest("https://app.enterprise-portal.example/make/kit.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "收藏数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before posting; OkHttp's string()
                // consumes the body, so it can be read only once.
                final String responseData = response.body().string();
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error status, an empty body or the literal "0" means there is no
                        // data; anything else is handed to the formatter.
                        if (response.isSuccessful() && null != responseData && !"".equals(responseData) && !"0".equals(responseData)) {
                            // resetData replaces the whole list rather than appending, so a
                            // repeated load would not duplicate rows.
                            collectAdapter.resetData(RequestDataFormat.treasureCollectDataFormat(responseData));
                        } else {
                            Toast.makeText(getApplicationContext(), "未查询到收藏数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

}
