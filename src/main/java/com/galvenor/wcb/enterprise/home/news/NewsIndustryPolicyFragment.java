/*
 * Shows the industry-policy news list as a fragment. onCreateView inflates the layout, and
 * onViewCreated then sets up a vertical RecyclerView with an empty NewsAdapter. It passes the
 * list, its refresh layout, the adapter and the type code to a BaseNews helper, whose initNews
 * call starts the loading. The adapter has to exist before the helper is built, because the helper
 * receives that same instance.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * @Title: NewsIndustryPolicyFragment.java
 * @Package com.galvenor.wcb.enterprise.home.news
 * @Description: 资讯-行业政策
 */
public class NewsIndustryPolicyFragment extends Fragment {

    // 资讯行业政策类型
    private final String NEWS_INDUSTRY = "2";

    private NewsAdapter newsAdapter;

    private View mView;
    private RecyclerView rvNews;
    private RefreshLayout refreshLayout;

    private BaseNews newsIndustry;

    public NewsIndustryPolicyFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty argument Bundle; nothing is put into it, so every instance
     * is configured the same way.
     */
    public static NewsIndustryPolicyFragment newInstance() {
        NewsIndustryPolicyFragment fragment = new NewsIndustryPolicyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frg_news_industry_policy, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mView is the view returned from onCreateView, so it and the view parameter are the same
        // object here, and either can be used to look up children.
        rvNews = mView.findViewById(R.id.rv_news_industry_policy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvNews.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(mView.getContext(), new ArrayList<>());
        rvNews.setAdapter(newsAdapter);

        refreshLayout = view.findViewById(R.id.srl_news_industry_policy);
        // 构建资讯行业政策工具
        newsIndustry = new BaseNews(getActivity(), refreshLayout, rvNews, newsAdapter, NEWS_INDUSTRY);
        newsIndustry.initNews();
    }
}
