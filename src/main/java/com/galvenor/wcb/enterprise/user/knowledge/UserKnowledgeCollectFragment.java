package com.galvenor.wcb.enterprise.user.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalLecture;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * Fragment:List of individual knowledge stored(My Collection)
 *
 */
public class UserKnowledgeCollectFragment extends Fragment {

    /**
     * Kept so onViewCreated and the adapter can read views and context from the inflated layout.
     */
    private View mView;

    private static final String USER_ID = "userId";

    private String sUID;

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private BaseUserKnowledge userKnowledge;

    public UserKnowledgeCollectFragment() {
        // Required empty public constructor
    }

    /**
     * Create the user's collection of knowledge list and fill in the parameters
     *
     * @param sUID user id
     * @return A new instance of fragment UserKnowledgeCollectFragment.
     */
    public static UserKnowledgeCollectFragment newInstance(String sUID) {
        UserKnowledgeCollectFragment fragment = new UserKnowledgeCollectFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, sUID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments sUID stays null and is passed on as null.
            sUID = getArguments().getString(USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView  = inflater.inflate(R.layout.frg_user_knowledge_collect,container,false);
        // Set here because onDestroyView unregisters with it, and the receiver is registered in
        // onViewCreated.
        localBroadcastManager = LocalBroadcastManager.getInstance(mView.getContext());
        // Inflate the layout for this fragment
        // 膨胀这个片段的布局
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = mView.findViewById(R.id.rv_user_knowledge_collect_list);
        // Two-column grid of knowledge cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Define adapter
        // 定义适配器
        UserKnowledgeAdapter userKnowledgeAdapter = new UserKnowledgeAdapter(mView.getContext(), new ArrayList<ProfessionalLecture>());
        recyclerView.setAdapter(userKnowledgeAdapter);

        SmartRefreshLayout refreshLayout = mView.findViewById(R.id.srl_user_knowledge_collect);
        // "1" selects the collected list and its parse mode in BaseUserKnowledge.
        userKnowledge = new BaseUserKnowledge(getActivity(),refreshLayout,recyclerView,userKnowledgeAdapter,"1",sUID);
        userKnowledge.initUserKnowledge();

        // Create a local broadcast to receive a list update notification
        // 创建一个本地广播用于接收列表更新通知
        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.USER_KNOWLEDGE);
        localReceiver = new LocalReceiver();
        // Registered on every onViewCreated and unregistered in onDestroyView.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated so the receiver does not outlive the view.
        localBroadcastManager.unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    /**
     * Local broadcast receiver that reloads the list on update notifications
     *
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A full reload from offset zero, which replaces the adapter list and scrolls back to
            // the top.
            userKnowledge.initUserKnowledge();
        }
    }
}
