/*
 * Shows the user's submitted knowledge items in a two-column grid. newInstance stores the user ID
 * in the fragment arguments. onCreateView reads it back and passes it, together with the refresh
 * layout, grid and adapter, to BaseUserKnowledge, whose initUserKnowledge takes over.
 */
package com.galvenor.wcb.enterprise.user.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 我的知识-我提交的
 */
public class UserKnowledgeSubmitFragment extends Fragment {

    private static final String USER_ID = "user_id";

    /**
     * Arguments survive fragment recreation. A constructor parameter would be lost, because the
     * system rebuilds the fragment with its no-argument constructor.
     */
    public static UserKnowledgeSubmitFragment newInstance(String sUID) {
        UserKnowledgeSubmitFragment fragment = new UserKnowledgeSubmitFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, sUID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_user_knowledge_submit, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_user_knowledge_submit_list);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        // Starts empty and is the same instance handed to BaseUserKnowledge below. getArguments()
        // is set only by newInstance, so a fragment created any other way gets null there.
        UserKnowledgeAdapter userKnowledgeAdapter = new UserKnowledgeAdapter(view.getContext(), new ArrayList<>());
        recyclerView.setAdapter(userKnowledgeAdapter);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_user_knowledge_submit);
        // "0"为我提交的列表
        new BaseUserKnowledge(getActivity(), refreshLayout, recyclerView, userKnowledgeAdapter, "0",
                getArguments().getString(USER_ID)).initUserKnowledge();
        return view;
    }
}
