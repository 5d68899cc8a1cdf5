/*
 * Shows the friend list with letter headers, a side bar that jumps to a letter's first friend, an
 * entry point to SearchFriendActivity, and pull-to-refresh from the server. The FriendsViewModel
 * comes from the host activity. initFriendData reloads from the local database on each resume and
 * on the 'contact_add' and 'contact_delete' LiveDataBus events, while a pull loads from the
 * server. Each update passes the same list to both the adapter and the item decoration, because
 * the decoration indexes its list by the adapter's positions.
 */
package com.galvenor.wcb.enterprise.wangchat.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.FriendsViewModel;
import com.galvenor.wcb.enterprise.widget.SideBar;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FriendsIndexFragment extends Fragment {

    private static final String TAG = "FriendsIndexFragment";

    private FriendsViewModel viewModel;

    private View mView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvFriend;
    private FriendAdapter friendAdapter;
    private FriendItemDecoration decoration;
    private SideBar sbFriend;

    public static FriendsIndexFragment newInstance() {
        FriendsIndexFragment fragment = new FriendsIndexFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.frg_friends_index, container, false);
        // Scoped to the activity, so this fragment shares one ViewModel with any other fragment of
        // that activity that asks for FriendsViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(FriendsViewModel.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        refreshLayout = mView.findViewById(R.id.srl_friend);
        rvFriend = mView.findViewById(R.id.rv_friend_list);
        // The adapter and the decoration start with separate empty lists, so nothing is shown
        // until the first load.
        friendAdapter = new FriendAdapter(new ArrayList<>());
        // 设置分组标题
        decoration = new FriendItemDecoration(new ArrayList<>(), mView.getContext());
        rvFriend.addItemDecoration(decoration);
        rvFriend.setLayoutManager(linearLayoutManager);
        rvFriend.setAdapter(friendAdapter);

        sbFriend = mView.findViewById(R.id.sb_friend);
        sbFriend.setOnTouchEventListener(new SideBar.OnTouchEventListener() {
            @Override
            public void onActionDown(MotionEvent event, String pointString) {
                // Only the initial touch scrolls the list; move and up events are ignored.
                moveToRecyclerItem(pointString);
            }

            @Override
            public void onActionMove(MotionEvent event, String pointString) {
            }

            @Override
            public void onActionUp(MotionEvent event) {
            }
        });

        LinearLayout llAddFriend = mView.findViewById(R.id.ll_add_friend);
        llAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.actionStart(mView.getContext());
            }
        });

        // 下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(mView.getContext()));
        // Load-more is disabled, so pull-down refresh is the only gesture.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each refresh adds one more observer scoped to this view; the refresh spinner
                // stops when the server data arrives, or with the header's failure text on null,
                // when the sync failed and the list stays.
                viewModel.initFriendDataFromServer().observe(getViewLifecycleOwner(), new Observer<List<Friend>>() {
                    @Override
                    public void onChanged(List<Friend> friendList) {
                        if (friendList == null) {
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        friendAdapter.resetData(friendList);
                        decoration.resetData(friendList);
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        // 接收添加好友事件，刷新列表
        LiveDataBus.get().with("contact_add", Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dataChanged) {
                if (dataChanged) {
                    // Only a true value triggers a reload, and the LiveData this call returns is
                    // not observed here.
                    viewModel.initFriendData();
                }
            }
        });

        // 接收删除好友事件，刷新列表
        LiveDataBus.get().with("contact_delete", Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dataChanged) {
                if (dataChanged) {
                    // The same reload as for 'contact_add'; FriendDetailActivity posts this event
                    // after a successful delete.
                    viewModel.initFriendData();
                }
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从数据库初始化联系人列表
        viewModel.initFriendData().observe(getViewLifecycleOwner(), new Observer<List<Friend>>() {
            @Override
            public void onChanged(List<Friend> friendList) {
                // Both receive the same list instance, so the decoration's group checks read
                // exactly the items the adapter shows.
                friendAdapter.resetData(friendList);
                decoration.resetData(friendList);
            }
        });
    }

    /**
     * Scans for the first friend whose initial letter equals the touched letter; TextUtils.equals
     * treats two nulls as equal. With letters A, A, B, C and a touch on 'B', the loop stops at i =
     * 2 and row 2 is placed at the top with offset 0. If no friend has that letter, the list does
     * not move.
     */
    private void moveToRecyclerItem(String pointString) {
        if (friendAdapter == null) {
            return;
        }
        List<Friend> friendList = friendAdapter.getData();
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        for (int i = 0; i < friendList.size(); i++) {
            Friend friend = friendList.get(i);
            if (TextUtils.equals(friend.getInitialLetter(), pointString)) {
                // The cast relies on the LinearLayoutManager set in onCreateView.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvFriend.getLayoutManager();
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                }
                // 跳到该字母分组的第一项
                break;
            }
        }
    }

}
