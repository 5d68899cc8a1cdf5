/*
 * Binds a list of Demand objects to rows of the grab list and opens the detail screen when a row
 * is tapped. onCreateViewHolder inflates a row and attaches a click listener that looks up the
 * current list at tap time. onBindViewHolder copies the demand's text, emergency flag and icon
 * into the row. updateData and resetData change the backing list and notify the RecyclerView. The
 * adapter keeps the list reference it is given, so appends also change the caller's list.
 */
package com.galvenor.wcb.enterprise.grab;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DemandAdapter extends RecyclerView.Adapter<DemandAdapter.ViewHolder> {

    /**
     * The same list object passed to the constructor or to resetData, held by reference.
     */
    private List<Demand> listDemand; // 需求信息

    /**
     * The last inflated row; it is used only for its context and resources, which are the same for
     * every row.
     */
    private View mView;



    private SharedPreferencesUtils sharedPreferencesUtils;

    public DemandAdapter(List<Demand> demandList) {

        this.listDemand = demandList;

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    @Override
    public DemandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_demand, parent, false);

        final ViewHolder holder = new ViewHolder(mView);

        holder.vDemand.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind time, so inserts and resets that
                // happen before the tap still map to the right demand.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) { // 列表刷新中，行还没有位置
                    return;
                }
                Demand demand = listDemand.get(position);
                String sTitle = demand.getDemandTitle();
                String sId = demand.getDemandId();
                // The status travels with the id, so the detail request can send it as its "t"
                // parameter.
                DemandDetailActivity.actionStart(mView.getContext(),sId,sTitle,demand.getDemandStatus());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final DemandAdapter.ViewHolder holder, int position) {

        Demand demand = listDemand.get(position);

        holder.tvUserName.setText(demand.getDemandUserName());
        holder.tvDemandDescribe.setText(demand.getDemandDescribe());
        holder.tvDemandTitle.setText(demand.getDemandTitle());
        // The label view shows the need quantity, not demandLabel.
        holder.tvDemandLabel.setText("需求量：" + demand.getDemandNeedNum());
        holder.tvDemandTime.setText(demand.getDemandTime());
        holder.tvBrowseValue.setText(demand.getBrowseValue());

        String emergency = demand.getDemandEmergency();
        // Comparing from the constant side keeps a null flag in the ordinary branch.
        if ("1".equals(emergency)) {

            holder.tvDemandEmergency.setText("紧急");
            holder.tvDemandEmergency.setBackgroundColor(Color.RED);
        } else {

            holder.tvDemandEmergency.setText("一般");
            holder.tvDemandEmergency.setBackgroundColor(mView.getResources().getColor(R.color.orange2));
        }

        /** 设置头像**/
        if (demand.getDemandUserIconURL() != null) {

            // Changing this stored value gives Glide a new cache key, so icons cached under the
            // old signature are fetched again.
            String signatureString = (String)sharedPreferencesUtils.getData("glide_signature","");

            Glide.with(mView.getContext()).load(demand.getDemandUserIconURL())
                    .signature(new ObjectKey(signatureString))
                    .into(holder.civUserIcon);

        } else if (demand.getDemandUserIconID() != 0) {
            // Reached only when the URL is null and a non-zero resource id is set; with neither,
            // the icon view is not touched.
            holder.civUserIcon.setImageResource(demand.getDemandUserIconID());
        }

    }

    @Override
    public int getItemCount() {
        return listDemand.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View vDemand;

        TextView tvUserName; //用户昵称

        TextView tvDemandTitle; // 需求标题

        TextView tvDemandDescribe; //需求描述

        TextView tvDemandLabel; //需求标签

        TextView tvDemandTime; //需求时间

        TextView tvDemandEmergency; //是否紧急

        TextView tvBrowseValue; //浏览量

        CircleImageView civUserIcon; //用户icon

        public ViewHolder(View itemView) {

            super(itemView);

            vDemand = itemView;

            tvUserName = itemView.findViewById(R.id.tv_demand_user_name);
            tvDemandTitle = itemView.findViewById(R.id.tv_demand_title);
            tvDemandDescribe = itemView.findViewById(R.id.tv_demand_describe);
            tvDemandLabel = itemView.findViewById(R.id.tv_demand_label);
            tvDemandTime = itemView.findViewById(R.id.tv_demand_time);
            civUserIcon = itemView.findViewById(R.id.civ_demand_user_icon);
            tvBrowseValue = itemView.findViewById(R.id.tv_demand_browse_value);
            tvDemandEmergency = itemView.findViewById(R.id.tv_demand_emergency);
        }
    }

    //上拉更新
    public void updateData(List<Demand> list_newDemand) {

        // The first new position is the old size: with 10 rows and 5 new demands, rows 10 to 14
        // are announced as inserted.
        int lastIndex = listDemand.size();

        // addAll returns false for an empty batch, so no notification is sent in that case.
        if (listDemand.addAll(list_newDemand)) {
            notifyItemRangeInserted(lastIndex, list_newDemand.size());
        }
    }

    //下拉更新
    public void resetData(List<Demand> list_newDemand) {

        // Swaps in the new list whole and redraws every row, since items may have changed at any
        // position.
        listDemand = list_newDemand;
        notifyDataSetChanged();
    }
}
