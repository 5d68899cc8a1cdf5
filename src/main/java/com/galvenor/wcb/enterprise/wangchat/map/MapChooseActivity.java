/*
 * Shows a location message's address and coordinates, taken from intent extras written by
 * actionStart under the same keys.
 */
package com.galvenor.wcb.enterprise.wangchat.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;

/**
 * 位置：显示位置消息的地址和经纬度
 */
public class MapChooseActivity extends BaseActivity {

    /**
     * These keys link actionStart to onCreate, so renaming one must change both sides.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ADDRESS = "address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map_choose);
        Toolbar toolbar = findViewById(R.id.tl_topMapChooseToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());
        // Missing coordinate extras read as 0, and a missing address shows an empty field.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_map_address)).setText(intent.getStringExtra(ADDRESS));
        ((TextView) findViewById(R.id.tv_map_coordinates)).setText(getString(R.string.coordinates,
                intent.getDoubleExtra(LATITUDE, 0), intent.getDoubleExtra(LONGITUDE, 0)));
    }

    /**
     * Pass the same latitude, longitude and address that the location message carried.
     */
    public static void actionStart(Context context, double latitude, double longitude, String address) {
        Intent intent = new Intent(context, MapChooseActivity.class);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(ADDRESS, address);
        context.startActivity(intent);
    }
}
