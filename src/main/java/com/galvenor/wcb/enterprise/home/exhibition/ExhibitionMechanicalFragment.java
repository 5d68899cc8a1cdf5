/*
 * Shows one exhibition category in a vertical list that is loaded through BaseExhibition.
 * onCreateView inflates the layout and stores it in mView. onViewCreated finds the list and the
 * refresh control in that layout and sets an ExhibitionAdapter over an empty ArrayList. It gives
 * the list, adapter, refresh control, host activity and the category code "3" to a new
 * BaseExhibition, then calls initExhibition. The order matters, because BaseExhibition receives
 * the views and adapter and they must already be created and attached.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class ExhibitionMechanicalFragment extends Fragment {

    //机械展示FRG
    private String EXHIBITION_MECHANICAL = "3";
    /**
     * A new one is made in each onViewCreated, so after the view is recreated it works on the new
     * views.
     */
    private BaseExhibition exhibitionMechanical;
    private View mView;
    //页面组件
    private RecyclerView rvExhibition;
    private ExhibitionAdapter exhibitionAdapter;
    private RefreshLayout refreshLayout;

    public static ExhibitionMechanicalFragment newInstance() {

        ExhibitionMechanicalFragment fragment = new ExhibitionMechanicalFragment();
        Bundle args = new Bundle();
        // A Bundle is always attached, even an empty one, which keeps getArguments() in onCreate
        // from returning null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_exhibition_mechanical, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mView is the same view that onViewCreated receives as its view parameter.
        rvExhibition = mView.findViewById(R.id.rv_exhibition_mechanical_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvExhibition.setLayoutManager(linearLayoutManager);
        exhibitionAdapter = new ExhibitionAdapter(mView.getContext(), new ArrayList<Exhibition>());
        rvExhibition.setAdapter(exhibitionAdapter);

        refreshLayout = view.findViewById(R.id.srl_exhibition_mechanical);
        exhibitionMechanical = new BaseExhibition(getActivity(), refreshLayout, rvExhibition, exhibitionAdapter, EXHIBITION_MECHANICAL);

        exhibitionMechanical.initExhibition();
    }
}
