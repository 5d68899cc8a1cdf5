/*
 * Shows the message history of one conversation around a given message id, inside a
 * pull-to-refresh list. onCreate reads both ids from the intent and the current user's id from
 * preferences. initChatUI builds an empty MessageAdapter and wires the pull-down and load-more
 * gestures. The result of MessageViewModel.getHistoryMessage is then observed, and every emitted
 * list replaces the adapter's contents. Pulling down calls refreshMessage and pulling up calls
 * loadMoreMessage, both for the same conversation.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Message;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.MessageViewModel;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class ChatHistoryActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";

    /**
     * sharedPreference工具类
     */
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * 显示消息的recyclerView
     */
    private RecyclerView rvChat;

    /**
     * 当前用户的环信ID
     */
    private String currentUserConversationId;

    /**
     * 会话ID
     */
    private String conversationId;

    /**
     * 对话的名字
     */
    private String conversationName;

    /**
     * 在对话中的历史记录ID
     */
    private String historyMsgId;

    /**
     * 消息
     */
    private MessageAdapter messageAdapter;

    /**
     * 消息的view model
     */
    private MessageViewModel messageViewModel;

    /**
     * 用来传递conversationId
     */
    private static final String CONVERSATION_ID = "conversation_id";

    /**
     * 用来传递historyMsgId
     */
    private static final String HISTORY_MSG_ID = "history_msg_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_history);

        // 获取对话ID
        Intent intent = getIntent();
        // historyMsgId is only passed on to getHistoryMessage, to choose which part of the
        // conversation is loaded.
        conversationId = intent.getStringExtra(CONVERSATION_ID);
        historyMsgId = intent.getStringExtra(HISTORY_MSG_ID);


        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // The current user's id, read with an empty-string default, is handed to MessageAdapter at
        // construction.
        currentUserConversationId = (String) sharedPreferencesUtils.getData("huanxin_user_id", "");

        Toolbar chatToolbar = findViewById(R.id.tl_topChatHistoryToolbar);
        setSupportActionBar(chatToolbar);
        chatToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setTitle("");
        TextView tvTitle = findViewById(R.id.tv_topChatHistoryToolbar_title);
        // The stored user name is used as the default title. When none is stored under the id plus
        // "_USERNAME", the raw conversation id is shown instead.
        conversationName = (String) sharedPreferencesUtils.getData(conversationId + "_USERNAME", conversationId);
        tvTitle.setText(conversationName + "消息记录");

        // This must run before the observe call below, because onChanged calls
        // messageAdapter.resetData. messageViewModel is read only inside the gesture listeners, so
        // assigning it afterwards is fine.
        this.initChatUI();

        messageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);

        Log.e(TAG, "onCreate historyMsgId: " + historyMsgId);
        // The observer is tied to this activity's lifecycle. Each list it receives replaces the
        // whole adapter contents rather than being appended.
        messageViewModel.getHistoryMessage(conversationId, historyMsgId).observe(this, new Observer<List<Message>>() {
            @Override
            public void onChanged(List<Message> messages) {
                messageAdapter.resetData(messages);
            }
        });
    }

    /**
     * 初始化聊天ui
     */
    public void initChatUI() {
        SmartRefreshLayout refreshLayout = findViewById(R.id.srl_chat_history_message);
        // The adapter starts with an empty list and is filled by the first observed emission.
        messageAdapter = new MessageAdapter(new ArrayList<Message>(), currentUserConversationId, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat = findViewById(R.id.rv_chat_history_message_list);
        rvChat.setLayoutManager(linearLayoutManager);
        rvChat.setAdapter(messageAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Item counts before and after the refresh call are compared to keep the user near
                // where they were. For example, 20 items before and 30 after scrolls to position
                // 10. If the count is unchanged, it scrolls to position 0.
                int currentNum = messageAdapter.getItemCount();
                // 下拉刷新时，加载新的消息
                messageViewModel.refreshMessage(conversationId);
                int newCurrentNum = messageAdapter.getItemCount();
                // 跳转到刷新前的用户位置上
                rvChat.scrollToPosition(newCurrentNum - currentNum);
                // The refresh indicator is closed right after the view model call returns.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                messageViewModel.loadMoreMessage(conversationId);
                // The load-more indicator is likewise closed straight after loadMoreMessage is
                // requested.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 打开聊天记录页面
     *
     * @param context
     * @param conversationId
     * @param historyMsgId
     */
    public static void actionStart(Context context, String conversationId, String historyMsgId) {
        // The extra keys here match the constants onCreate reads back.
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(HISTORY_MSG_ID, historyMsgId);
        context.startActivity(intent);
    }

}
