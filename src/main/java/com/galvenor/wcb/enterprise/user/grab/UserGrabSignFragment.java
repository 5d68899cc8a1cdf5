/*
 * Shows the sign demand list for one user. newInstance puts the user id into the arguments and
 * onCreate restores it from there. onViewCreated wires an empty DemandAdapter into a vertical
 * RecyclerView and gives it, with the refresh layout and the empty marker, to BaseUserGrab using
 * type "0". initUserGrab then requests the first page, and the refresh layout's load-more gesture
 * fetches later pages through BaseUserGrab.
 */
package com.galvenor.wcb.enterprise.user.grab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.grab.Demand;
import com.galvenor.wcb.enterprise.grab.DemandAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class UserGrabSignFragment extends Fragment {

    /**
     * Key under which newInstance stores the user id and onCreate reads it.
     */
    private static final String USER_ID = "user_id";

    private String sUID;

    private View mView;

    private BaseUserGrab baseUserGrab;

    private RecyclerView rvGrab;

    private DemandAdapter demandAdapter;

    private RefreshLayout refreshLayout;

    /**
     * Keeping the id in the arguments Bundle lets it survive the fragment being recreated by the
     * system.
     */
    public static UserGrabSignFragment newInstance(String s_UID) {
        UserGrabSignFragment fragment = new UserGrabSignFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, s_UID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the arguments are missing, sUID is left null and reaches BaseUserGrab unchanged.
            sUID = getArguments().getString(USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_user_grab_sign, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化抓取数据
        rvGrab = mView.findViewById(R.id.rv_user_grab_sign_list);
        // Begins empty until initUserGrab fills it with the first page.
        demandAdapter = new DemandAdapter(new ArrayList<Demand>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvGrab.setLayoutManager(linearLayoutManager);
        rvGrab.setAdapter(demandAdapter);

        refreshLayout = mView.findViewById(R.id.srl_user_grab_sign);
        ImageView ivCanNotUsed = mView.findViewById(R.id.iv_user_grab_sign_can_not_used);

        // Type "0" makes BaseUserGrab send g code "4" and parse in mode "0".
        baseUserGrab = new BaseUserGrab(getActivity(), refreshLayout, rvGrab, demandAdapter, "0", sUID, ivCanNotUsed);
        baseUserGrab.initUserGrab();
    }
}
