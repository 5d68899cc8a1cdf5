/*
 * Looks users up by the entered phone number and lists the results, and a tap on a result adds
 * that user as a friend through FriendsViewModel. Each search clears the list, then waits on the
 * LiveData that initSearchFriend2 returns. A null result is treated as a failed search and shows a
 * toast; anything else replaces the list.
 */
package com.galvenor.wcb.enterprise.wangchat.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.FriendsViewModel;

import java.util.ArrayList;

/**
 * 按手机号查找用户并添加为好友
 */
public class SearchFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_friend);
        Toolbar toolbar = findViewById(R.id.tl_topSearchFriendToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());

        FriendsViewModel viewModel = new ViewModelProvider(this).get(FriendsViewModel.class);
        FriendSearchAdapter adapter = new FriendSearchAdapter(new ArrayList<>());
        // The position indexes the adapter's current list, so it names whichever result is shown
        // in that row.
        adapter.setOnItemClickListener((v, position) -> viewModel.addFriend(adapter.getListFriend().get(position)));
        RecyclerView rvResult = findViewById(R.id.rv_search_friend_list);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);

        EditText etPhone = findViewById(R.id.et_search_friend_phone);
        findViewById(R.id.tv_search_friend).setOnClickListener(v -> {
            // Old results disappear at once, so a slow or failed search does not leave them on
            // screen.
            adapter.resetData(new ArrayList<>());
            // The phone is trimmed before searching; each tap subscribes to the LiveData returned
            // for that search.
            viewModel.initSearchFriend2(etPhone.getText().toString().trim()).observe(this, friendList -> {
                // Null means the request failed, unlike an empty list, which shows no rows.
                if (friendList == null) {
                    Toast.makeText(getApplicationContext(), "搜索失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.resetData(friendList);
                }
            });
        });
    }

    /**
     * Needs no extras; the screen starts empty until a search runs.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }
}
