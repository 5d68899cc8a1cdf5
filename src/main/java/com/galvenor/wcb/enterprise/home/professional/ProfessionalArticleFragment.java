/*
 * Builds a refreshable lecture list. It creates a RecyclerView with a linear layout and an adapter
 * over an empty list, then passes these, the refresh layout and the lecture type to
 * BaseProfession, whose initProfession takes over. Subclasses change only professionType, so the
 * video tab reuses this whole setup with "1" instead of "0".
 */
package com.galvenor.wcb.enterprise.home.professional;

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
 * 专业讲堂-文章
 */
public class ProfessionalArticleFragment extends Fragment {

    public static ProfessionalArticleFragment newInstance() {
        return new ProfessionalArticleFragment();
    }

    /**
     * 讲堂类型：0 文章，1 视频
     */
    protected String professionType() {
        return "0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_professional, container, false);
        RecyclerView rvProfession = view.findViewById(R.id.rv_professional_list);
        rvProfession.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Starts empty and is the same instance handed to BaseProfession below.
        ProfessionalAdapter professionalAdapter = new ProfessionalAdapter(view.getContext(), new ArrayList<>());
        rvProfession.setAdapter(professionalAdapter);
        RefreshLayout refreshLayout = view.findViewById(R.id.srl_professional);
        new BaseProfession(getActivity(), refreshLayout, rvProfession, professionalAdapter, professionType()).initProfession();
        return view;
    }
}
