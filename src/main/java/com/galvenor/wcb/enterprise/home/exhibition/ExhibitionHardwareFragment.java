/*
 * Shows one exhibition category in a vertical list that is loaded through BaseExhibition.
 * onCreateView inflates the layout and keeps it in mView. onViewCreated then finds the list and
 * the refresh control inside it and attaches an ExhibitionAdapter built on an empty ArrayList. It
 * hands the list, adapter, refresh control, host activity and the category code "2" to a new
 * BaseExhibition and calls initExhibition. The wiring waits for onViewCreated because
 * BaseExhibition needs those views to exist when it is built.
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

public class ExhibitionHardwareFragment extends Fragment {

    //五金展示FRG
    private String EXHIBITION_HARDWARE = "2";
    /**
     * A new one is created on every onViewCreated, so a recreated view gets a loader bound to its
     * own views.
     */
    private BaseExhibition exhibitionHardware;
    private View mView;
    //页面组件
    private RecyclerView rvExhibition;
    private ExhibitionAdapter exhibitionAdapter;
    private RefreshLayout refreshLayout;

    public static ExhibitionHardwareFragment newInstance() {

        ExhibitionHardwareFragment fragment = new ExhibitionHardwareFragment();
        Bundle args = new Bundle();
        // An empty Bundle is still set, so getArguments() in onCreate is not null for a fragment
        // made here.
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
        mView = inflater.inflate(R.layout.frg_exhibition_hardware, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mView is the view returned by onCreateView, the same object as the view parameter, so
        // either can be searched.
        rvExhibition = mView.findViewById(R.id.rv_exhibition_hardware_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvExhibition.setLayoutManager(linearLayoutManager);
        exhibitionAdapter = new ExhibitionAdapter(mView.getContext(), new ArrayList<Exhibition>());
        rvExhibition.setAdapter(exhibitionAdapter);

        refreshLayout = view.findViewById(R.id.srl_exhibition_hardware);
        exhibitionHardware = new BaseExhibition(getActivity(), refreshLayout, rvExhibition, exhibitionAdapter, EXHIBITION_HARDWARE);

        exhibitionHardware.initExhibition();
    }
}
