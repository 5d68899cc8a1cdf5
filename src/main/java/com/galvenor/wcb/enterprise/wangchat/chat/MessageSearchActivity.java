/*
 * Searches the messages of one conversation by keyword. The conversation id arrives as the
 * "conversationId" extra. Either the search button or the keyboard's search action calls
 * searchMessage. That method hands the keyword to MessageSearchAdapter and observes
 * MessageViewModel.searchMessage, and each result list replaces the adapter's rows.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Message;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.MessageViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息查询页面
 */
public class MessageSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 对话的ID
     */
    private String conversationId;

    /**
     * 搜索消息EditText
     */
    private EditText etSearch;

    /**
     * 搜索按钮
     */
    private Button btMessageSearch;

    /**
     * 查询消息的适配器
     */
    private MessageSearchAdapter messageSearchAdapter;

    /**
     * viewmodel
     */
    private MessageViewModel viewModel;

    /**
     * 消息列表
     */
    private RecyclerView rvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_message_search);
        Toolbar toolbar = findViewById(R.id.tl_topMessageSearchToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The key "conversationId" must match the one written by actionStart, otherwise the id is
        // null.
        conversationId = intent.getStringExtra("conversationId");

        etSearch = findViewById(R.id.et_message_result_search);
        btMessageSearch = findViewById(R.id.btn_message_result_search);
        btMessageSearch.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed by returning true. Other
                // editor actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMessage();
                    return true;
                }
                return false;
            }
        });

        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);

        rvMessage = findViewById(R.id.rv_message_search_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The list stays empty until the first search delivers results.
        messageSearchAdapter = new MessageSearchAdapter(this, new ArrayList<Message>());
        rvMessage.setLayoutManager(linearLayoutManager);
        rvMessage.setAdapter(messageSearchAdapter);
    }

    /**
     * 进入搜索页面
     *
     * @param context
     * @param conversationId
     */
    public static void actionStart(Context context, String conversationId) {
        Intent intent = new Intent(context, MessageSearchActivity.class);
        intent.putExtra("conversationId", conversationId);
        context.startActivity(intent);
    }

    /**
     * 查询消息
     */
    private void searchMessage() {
        String searchKey = etSearch.getText().toString();
        // Empty input is ignored, so the previous keyword and results stay on screen.
        if (searchKey != null && !"".equals(searchKey)) {
            // The keyword is set before results arrive, so the adapter already holds it when the
            // new rows are bound.
            messageSearchAdapter.setKeyword(searchKey);
            // 设置监听
            viewModel.searchMessage(searchKey, conversationId).observe(this, new Observer<List<Message>>() {
                @Override
                public void onChanged(List<Message> messages) {
                    messageSearchAdapter.resetData(messages);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The button and the keyboard action both lead to the same searchMessage call.
        if (v.getId() == R.id.btn_message_result_search) {
            searchMessage();
        }
    }
}
