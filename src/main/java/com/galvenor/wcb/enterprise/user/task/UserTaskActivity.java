/*
 * Shows the user's daily tasks and today's points. onCreate wires up the toolbar, an empty task
 * list and the points-exchange card, and it reads the user id once. Each time the screen starts,
 * onStart rebuilds the five tasks from per-user counters in shared preferences, hands the new list
 * to the adapter and refreshes today's score. A task counts as done once its counter reaches the
 * matching ConfigUtils threshold. So counts that change while the user is on another task screen
 * show up when they come back.
 */
package com.galvenor.wcb.enterprise.user.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseDetailActivity;
import com.galvenor.wcb.enterprise.home.news.NewsActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalActivity;
import com.galvenor.wcb.enterprise.user.points.UserPointsActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserTaskActivity extends BaseActivity implements View.OnClickListener {
    private static final String UID = "uid";
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * User id appended to every counter key, so each user's progress is stored separately.
     */
    private String sUID;
    private UserTaskAdapter userTaskAdapter;
    private RecyclerView rvUserTask;
    private TextView tvUserTaskScoreToday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_task);
        // Must be set before onStart, because getUserTaskList reads through it.
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        //带v7包的导入import android.support.v7.widget.Toolbar，带androidx包的导入import androidx.appcompat.widget.Toolbar;
        Toolbar toolbarUserTask = findViewById(R.id.tl_topUserTaskToolbar);
        setSupportActionBar(toolbarUserTask);
        // An empty title stops the action bar from showing the activity label over the toolbar.
        getSupportActionBar().setTitle("");
        toolbarUserTask.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntent();
        // Read here, before the first onStart, because onStart builds its keys from it; Android
        // always runs onCreate first.
        sUID = sharedPreferencesUtils.getData("UID", "").toString();
        tvUserTaskScoreToday = findViewById(R.id.tv_user_task_today_points);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Starts empty; onStart supplies the real rows.
        userTaskAdapter = new UserTaskAdapter(this, new ArrayList<UserTask>());
        rvUserTask = findViewById(R.id.rv_user_task_list);
        rvUserTask.setLayoutManager(linearLayoutManager);
        rvUserTask.setAdapter(userTaskAdapter);
        CardView cvUserPointsExchange = findViewById(R.id.cv_user_task_points_exchange);
        cvUserPointsExchange.setOnClickListener(this);
    }

    /**
     * Needs no extras, since the screen reads the user id from preferences itself.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UserTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the rows reflect counters updated elsewhere.
        userTaskAdapter.resetData(getUserTaskList());
        // The empty-string prefix turns the argument into a string, so the CharSequence overload
        // of setText is chosen whatever the value's type.
        tvUserTaskScoreToday.setText("" + ConfigUtils.userTaskScoreToday(sharedPreferencesUtils));
    }

    /**
     * Returns a new list of five tasks in fixed row order: product, enterprise, ad, knowledge,
     * news. A missing counter defaults to "0". A stored value that is not an integer string makes
     * Integer.parseInt throw and stops the build.
     */
    public List<UserTask> getUserTaskList() {
        String productShared = sharedPreferencesUtils.getData("user_product_task_share_done_number" + sUID, "0").toString();
        String enterpriseShared = sharedPreferencesUtils.getData("user_enterprise_task_share_done_number" + sUID, "0").toString();
        String ADBrowse = sharedPreferencesUtils.getData("user_ad_task_done_number" + sUID, "0").toString();
        String knowledgeBrowse = sharedPreferencesUtils.getData("user_knowledge_task_done_number" + sUID, "0").toString();
        String newsBrowse = sharedPreferencesUtils.getData("user_news_task_done_number" + sUID, "0").toString();
        List<UserTask> listUserTask = new ArrayList<>();
        UserTask productShareTask = new UserTask();
        // Screen that this row's button opens.
        productShareTask.setOperationClassName(MainActivity.class);
        productShareTask.setOperationName("去完成");
        productShareTask.setTaskName("分享8件名品");
        // For example, a counter of "3" that is below the threshold gives "今日分享3/8" and an open
        // row. At or above the threshold the text is pinned to 8/8, even if the counter has gone
        // past it.
        if (Integer.parseInt(productShared) >= ConfigUtils.SHARE_PRODUCT_TASK_NUMBER) {
            productShareTask.setTaskDescribe("今日分享8/8");
            productShareTask.setDone(true);
        } else {
            productShareTask.setTaskDescribe("今日分享" + productShared + "/8");
            productShareTask.setDone(false);
        }
        // Fixed reward text, not derived from the counter.
        productShareTask.setTaskScore("64");
        productShareTask.setTaskIconId(R.drawable.user_task_product_share);
        listUserTask.add(productShareTask);

        UserTask enterpriseShareTask = new UserTask();
        enterpriseShareTask.setOperationClassName(EnterpriseDetailActivity.class);
        enterpriseShareTask.setOperationName("去完成");
        enterpriseShareTask.setTaskName("分享2家名企");
        // Same pattern as the product task, with a denominator of 2 in the text.
        if (Integer.parseInt(enterpriseShared) >= ConfigUtils.SHARE_ENTERPRISE_TASK_NUMBER) {
            enterpriseShareTask.setTaskDescribe("今日分享2/2");
            enterpriseShareTask.setDone(true);
        } else {
            enterpriseShareTask.setTaskDescribe("今日分享" + enterpriseShared + "/2");
            enterpriseShareTask.setDone(false);
        }
        enterpriseShareTask.setTaskScore("16");
        enterpriseShareTask.setTaskIconId(R.drawable.user_task_enterprise_share);
        listUserTask.add(enterpriseShareTask);

        UserTask welfareTask = new UserTask();
        // The ad task opens the same screen as the product-share task.
        welfareTask.setOperationClassName(MainActivity.class);
        welfareTask.setOperationName("去完成");
        welfareTask.setTaskName("浏览2个广告");
        if (Integer.parseInt(ADBrowse) >= ConfigUtils.BROW_AD_TASK_NUMBER) {
            welfareTask.setTaskDescribe("今日浏览2/2");
            welfareTask.setDone(true);
        } else {
            welfareTask.setTaskDescribe("今日浏览" + ADBrowse + "/2");
            welfareTask.setDone(false);
        }
        welfareTask.setTaskScore("30");
        welfareTask.setTaskIconId(R.drawable.user_task_welfare);
        listUserTask.add(welfareTask);

        UserTask knowledgeTask = new UserTask();
        knowledgeTask.setOperationClassName(ProfessionalActivity.class);
        knowledgeTask.setOperationName("去完成");
        knowledgeTask.setTaskName("学习2篇专业知识");
        if (Integer.parseInt(knowledgeBrowse) >= ConfigUtils.BROW_KNOWLEDGE_TASK_NUMBER) {
            knowledgeTask.setTaskDescribe("今日学习2/2");
            knowledgeTask.setDone(true);
        } else {
            knowledgeTask.setTaskDescribe("今日学习" + knowledgeBrowse + "/2");
            knowledgeTask.setDone(false);
        }
        knowledgeTask.setTaskScore("20");
        knowledgeTask.setTaskIconId(R.drawable.user_task_knowledge);
        listUserTask.add(knowledgeTask);

        UserTask newsTask = new UserTask();
        newsTask.setOperationClassName(NewsActivity.class);
        newsTask.setOperationName("去完成");
        newsTask.setTaskName("浏览2篇资讯");
        if (Integer.parseInt(newsBrowse) >= ConfigUtils.BROW_NEWS_TASK_NUMBER) {
            newsTask.setTaskDescribe("今日学习2/2");
            newsTask.setDone(true);
        } else {
            newsTask.setTaskDescribe("今日学习" + newsBrowse + "/2");
            newsTask.setDone(false);
        }
        newsTask.setTaskScore("20");
        newsTask.setTaskIconId(R.drawable.user_task_news);
        listUserTask.add(newsTask);
        // The adapter shows rows in this list's order.
        return listUserTask;
    }

    @Override
    public void onClick(View v) {
        // Only the exchange card registers this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.cv_user_task_points_exchange:
                UserPointsActivity.actionStart(this);
                break;
            default:
                break;
        }
    }
}
