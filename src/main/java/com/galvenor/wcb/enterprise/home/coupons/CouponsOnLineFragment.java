/*
 * Loads one enterprise's coupon list into a RecyclerView. newInstance stores the enterprise id in
 * the arguments. onCreateView installs an empty adapter and sends a GET request with g from
 * couponsGCode and i set to the id. The body is read on the OkHttp callback thread and then
 * handled on the main thread. A failed request or a body of exactly "0" shows a toast, and
 * anything else goes through parse() and replaces the adapter data. Subclasses change the list
 * kind by overriding couponsGCode and parse.
 */
package com.galvenor.wcb.enterprise.home.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 线上优惠券列表
 */
public class CouponsOnLineFragment extends Fragment {

    private static final String ENTERPRISE_ID = "enterprise_id";

    private CouponsAdapter couponsAdapter;

    public static CouponsOnLineFragment newInstance(String enterpriseId) {
        return withEnterprise(new CouponsOnLineFragment(), enterpriseId);
    }

    /**
     * Generic, so subclasses get their own type back. Using arguments keeps the id when the
     * fragment is recreated.
     */
    protected static <T extends Fragment> T withEnterprise(T fragment, String enterpriseId) {
        Bundle args = new Bundle();
        args.putString(ENTERPRISE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ticket.php的g码：0 线上，1 线下
     */
    protected String couponsGCode() {
        return "0";
    }

    protected List<Coupons> parse(String data) {
        return RequestDataFormat.couponsOnLineDataFormat(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_coupons, container, false);
        RecyclerView rvCoupons = view.findViewById(R.id.rv_coupons_list);
        rvCoupons.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Starts empty, and the request below fills it.
        couponsAdapter = new CouponsAdapter(view.getContext(), new ArrayList<>());
        rvCoupons.setAdapter(couponsAdapter);
        initCoupons();
        return view;
    }

    private void initCoupons() {
        Map<String, String> param = new HashMap<>();
        param.put("g", couponsGCode());
        // Assumes the fragment was made through withEnterprise; otherwise getArguments returns
        // null.
        param.put("i", getArguments().getString(ENTERPRISE_ID));
        String url = ConfigUtils.ROOT_URL + ConfigUtils.ENTERPRISE_URL + ConfigUtils.COUPONS_URL;
        OKHttpUtils.sendOkHttpGetRequest(url, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WCBThreadManager.getInstance().runOnMainThread(() -> failed());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before switching threads, because string() does I/O and
                // the body can be read only once.
                final String responseData = response.body().string();
                WCBThreadManager.getInstance().runOnMainThread(() -> {
                    // The literal body "0" is treated as failure, the same as a network error.
                    if ("0".equals(responseData)) {
                        failed();
                    } else {
                        couponsAdapter.resetData(parse(responseData));
                    }
                });
            }
        });
    }

    private void failed() {
        // Checked because the fragment may be detached by the time the callback runs.
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), "优惠券获取失败", Toast.LENGTH_SHORT).show();
        }
    }
}
