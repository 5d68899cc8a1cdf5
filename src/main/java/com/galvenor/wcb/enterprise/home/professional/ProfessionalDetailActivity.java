/*
 * Opens one lecture in the base detail page, counts the visit toward the daily knowledge task, and
 * lets the toolbar menu collect or uncollect it. The lecture ID and the starting state arrive as
 * intent extras. iCollected then drives both the menu and collect, and it changes only when the
 * server reports success.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvenor.wcb.enterprise.common.BaseDetailActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 专业讲堂详情：每读一篇计入每日知识任务，菜单可收藏或取消收藏
 */
public class ProfessionalDetailActivity extends BaseDetailActivity {

    private static final String PROFESSION_ID = "profession_id";
    private static final String COLLECTED = "collected";
    private static final String COLLECT_G_CODE = "1";

    private String sProfessionId;
    /**
     * 收藏状态：0 未收藏，1 已收藏
     */
    private int iCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sProfessionId = getIntent().getStringExtra(PROFESSION_ID);
        // A missing extra reads as 0, so the page then treats the lecture as not collected.
        iCollected = getIntent().getIntExtra(COLLECTED, 0);
        countDailyTask(ConfigUtils.USER_KNOWLEDGE_TASK_DONE_NUMBER, ConfigUtils.BROW_KNOWLEDGE_TASK_NUMBER, ConfigUtils.BROW_KNOWLEDGE_POINTS);
    }

    public static void actionStart(Context context, String infoUrl, String id, String title, int collected) {
        Intent intent = new Intent(context, ProfessionalDetailActivity.class);
        intent.putExtra(URL, infoUrl);
        intent.putExtra(PROFESSION_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(COLLECTED, collected);
        context.startActivity(intent);
    }

    @Override
    protected String getShareImageUrl() {
        return ConfigUtils.getProfessionIconUrl(sProfessionId);
    }

    @Override
    protected void showMenu() {
        // Passes the current iCollected, so the menu reflects any toggle made earlier on this
        // page.
        ToolbarMenuDialogUtils.createKnowledgeDetailToolbarPropMenuDialog(this, toolbar, iCollected);
    }

    @Override
    protected void onMenuClick(String clickType) {
        if (ToolbarMenuDialogUtils.COLLECT_KNOWLEDGE.equals(clickType)) {
            collect();
        } else {
            // Every other menu item falls through to the base detail page handling.
            super.onMenuClick(clickType);
        }
    }

    /**
     * 未收藏时收藏，已收藏时取消；成功后通知"我的知识"刷新
     */
    private void collect() {
        Map<String, String> param = new HashMap<>();
        param.put("g", COLLECT_G_CODE);
        param.put("u", sUID);
        param.put("i", sProfessionId);
        // Sends the opposite of the current state: 1 sends CANCEL_COLLECT and 0 sends COLLECT.
        param.put("c", String.valueOf(iCollected == 1 ? ConfigUtils.CANCEL_COLLECT : ConfigUtils.COLLECT));
        OKHttpUtils.sendOkHttpPostRequest("https://app.service.example/app/forum.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp worker thread, because string() does
                // blocking I/O and a body can be consumed only once.
                final String responseData = response.body().string();
                runOnUiThread(() -> {
                    // Only the exact reply "1" counts as success. Any other body, including an
                    // empty one, keeps the state and shows the failure toast.
                    if ("1".equals(responseData)) {
                        // Toggles 0 to 1 and 1 to 0, so the next menu and the next request use the
                        // new state.
                        iCollected = 1 - iCollected;
                        Toast.makeText(getApplicationContext(), iCollected == 1 ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
                        // Sent only after a successful change; a local broadcast stays inside this
                        // app's process.
                        LocalBroadcastManager.getInstance(ProfessionalDetailActivity.this)
                                .sendBroadcast(new Intent(LocalBroadcastAction.USER_KNOWLEDGE));
                    } else {
                        Toast.makeText(getApplicationContext(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
