/*
 * Shows one exhibition category in a vertical list that is loaded through BaseExhibition.
 * onCreateView inflates the layout and keeps it in mView. onViewCreated then finds the list and
 * refresh control, attaches an ExhibitionAdapter that starts on an empty ArrayList, and passes
 * these, the host activity and the category code "1" to a new BaseExhibition. It then calls
 * initExhibition. Nothing is built in onCreate because the views do not exist until onCreateView
 * has run.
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

public class ExhibitionHotelFragment extends Fragment {

    //酒店展示FRG
    private String EXHIBITION_HOTEL = "1";
    /**
     * A new one is built in each onViewCreated, bound to the views of that particular view
     * instance.
     */
    private BaseExhibition exhibitionHotel;
    private View mView;
    //页面组件
    private RecyclerView rvExhibition;
    private ExhibitionAdapter exhibitionAdapter;
    private RefreshLayout refreshLayout;

    public static ExhibitionHotelFragment newInstance() {

        ExhibitionHotelFragment fragment = new ExhibitionHotelFragment();
        Bundle args = new Bundle();
        // An empty Bundle is set even though no arguments are passed, so getArguments() in
        // onCreate is non-null here.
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
        mView = inflater.inflate(R.layout.frg_exhibition_hotel, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mView and the view parameter are the same object, since onViewCreated receives what
        // onCreateView returned.
        rvExhibition = mView.findViewById(R.id.rv_exhibition_hotel_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvExhibition.setLayoutManager(linearLayoutManager);
        exhibitionAdapter = new ExhibitionAdapter(mView.getContext(), new ArrayList<Exhibition>());
        rvExhibition.setAdapter(exhibitionAdapter);

        refreshLayout = view.findViewById(R.id.srl_exhibition_hotel);
        exhibitionHotel = new BaseExhibition(getActivity(), refreshLayout, rvExhibition, exhibitionAdapter, EXHIBITION_HOTEL);

        exhibitionHotel.initExhibition();
    }
}
