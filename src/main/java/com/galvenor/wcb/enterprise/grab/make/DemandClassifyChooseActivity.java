/*
 * A single-choice screen for picking a classify from a string-array resource. The index in the
 * "classify_position" extra is preselected, with -1 or a missing extra meaning nothing is
 * selected. iCurrentPosition is the selection state that the row click handler and the submit
 * button share. Row clicks change checked flags in the adapter's own list and redraw it. Submit
 * returns the chosen name and index with RESULT_OK.
 */
package com.galvenor.wcb.enterprise.grab.make;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DemandClassifyChooseActivity extends BaseActivity {
    /**
     * This holds the index of the one checked row, or -1 for none. Only the row click handler
     * changes it after onCreate.
     */
    private int iCurrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_demand_classify_choose);
        Toolbar toolbarDemandClassifyChoose = findViewById(R.id.tl_topDemandClassifyToolbar);
        setSupportActionBar(toolbarDemandClassifyChoose);
        getSupportActionBar().setTitle("");
        toolbarDemandClassifyChoose.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes without calling setResult, so the caller gets Android's
                // default RESULT_CANCELED with no data.
                finish();
            }
        });

        iCurrentPosition = getIntent().getIntExtra("classify_position", -1);

        RecyclerView rvDemandClassify = findViewById(R.id.rv_demand_classify_list);
        List<DemandClassify> demandClassifyList = new ArrayList<DemandClassify>();

        String[] classifyArray = getResources().getStringArray(R.array.classify);
        for (int i = 0; i < classifyArray.length; i++){
            DemandClassify demandClassify = new DemandClassify();
            demandClassify.setDemandName(classifyArray[i]);
            // The extra is compared with each index. For example, classify_position 2 leaves only
            // the third entry checked, and the default -1 matches no entry.
            if (i == iCurrentPosition){
                demandClassify.setChecked(true);
            }else {
                demandClassify.setChecked(false);
            }
            demandClassifyList.add(demandClassify);
        }

        final DemandClassifyAdapter demandClassifyAdapter = new DemandClassifyAdapter(demandClassifyList);
        demandClassifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getData returns the same list the adapter binds, so setChecked here changes what
                // the next bind shows.
                List<DemandClassify> mDemandClassifyList = demandClassifyAdapter.getData();
                // Tapping the row that is already checked does nothing, so a tap can move the
                // selection but never clear it. Example: with row 1 checked, tapping row 3
                // unchecks 1, checks 3 and sets iCurrentPosition to 3.
                if (position != iCurrentPosition){
                    if (iCurrentPosition != -1){
                        mDemandClassifyList.get(iCurrentPosition).setChecked(false);
                    }
                    mDemandClassifyList.get(position).setChecked(true);
                    // All rows are rebound, so the old row and the new row both update their check
                    // marks.
                    demandClassifyAdapter.notifyDataSetChanged();
                    iCurrentPosition = position;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvDemandClassify.setLayoutManager(linearLayoutManager);
        rvDemandClassify.setAdapter(demandClassifyAdapter);
        rvDemandClassify.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets 1 pixel of space above and 2 below, which leaves a 3-pixel gap
                // between neighbouring rows.
                outRect.set(0,1,0,2);
            }
        });

        TextView tvDemandClassifySubmit = findViewById(R.id.tv_submit_demand_classify);
        tvDemandClassifySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An Intent with no target, used only to carry the result back to the screen that
                // started this one.
                Intent intent = new Intent();
                if (iCurrentPosition != -1){
                    DemandClassify demandClassify = demandClassifyList.get(iCurrentPosition);
                    intent.putExtra("demand_classify_name", demandClassify.getDemandName());
                    intent.putExtra("demand_classify_position", iCurrentPosition);
                } else {
                    // With nothing selected, the caller still gets RESULT_OK, but with an empty
                    // name and position -1.
                    intent.putExtra("demand_classify_name", "");
                    intent.putExtra("demand_classify_position", iCurrentPosition);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
