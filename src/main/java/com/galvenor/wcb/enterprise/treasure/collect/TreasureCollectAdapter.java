/*
 * Binds TreasureCollectInfo records to rows that show the user's avatar, name and collect time,
 * with alternating row backgrounds. The activity creates it with an empty list and later calls
 * resetData to swap in the parsed list. updateData instead appends to whatever list is held at
 * that point. Because the list reference is stored as given, appends also change the caller's
 * list.
 */
package com.galvenor.wcb.enterprise.treasure.collect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TreasureCollectAdapter extends RecyclerView.Adapter<TreasureCollectAdapter.ViewHolder> {

    /**
     * Holds the most recently inflated row; binding uses it only for a context and resources,
     * which come from the same parent for every row.
     */
    private View mView;
    private List<TreasureCollectInfo> listCollectInfo;
    private Context context;

    public TreasureCollectAdapter(Context context, List<TreasureCollectInfo> listCollectInfo) {
        this.context = context;
        this.listCollectInfo = listCollectInfo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_treasure_collect, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TreasureCollectInfo collectInfo = listCollectInfo.get(position);

        // ConfigUtils builds the avatar URL from the record's user id, and Glide loads it into the
        // row's image asynchronously.
        Glide.with(mView.getContext()).load(ConfigUtils.getUserIconURL(collectInfo.getUserId())).into(holder.civUserIcon);
        holder.tvUserName.setText(collectInfo.getUserName());
        holder.tvCollectTime.setText(collectInfo.getCollectTime());
        // Odd positions are white and even positions (0, 2, 4...) use item_background, so the
        // first row is tinted. Both branches set a color so a recycled holder never keeps the
        // previous row's shade.
        if (position % 2 != 0) {
            holder.clCollectInfo.setBackgroundColor(Color.WHITE);
        } else {
            holder.clCollectInfo.setBackgroundColor(mView.getResources().getColor(R.color.item_background));
        }
    }

    @Override
    public int getItemCount() {
        return listCollectInfo.size();
    }

    /**
     * Swaps the list reference and redraws every row without per-item animation.
     */
    public void resetData(List<TreasureCollectInfo> newDatas) {
        listCollectInfo = newDatas;
        notifyDataSetChanged();
    }

    public void updateData(List<TreasureCollectInfo> newDatas) {
        // The new rows start at the old size: with 5 rows held and 3 added, the inserted range is
        // start 5, count 3. An empty newDatas makes addAll return false, so nothing is notified.
        int start = listCollectInfo.size();
        boolean isAddSuccess = listCollectInfo.addAll(newDatas);
        if (isAddSuccess) {
            notifyItemRangeInserted(start, newDatas.size());
        }
    }

    /**
     * Finds each child view once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View collectInfo;
        CircleImageView civUserIcon;
        TextView tvUserName;
        TextView tvCollectTime;
        ConstraintLayout clCollectInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            collectInfo = itemView;
            civUserIcon = itemView.findViewById(R.id.civ_treasure_collect_user_icon);
            tvUserName = itemView.findViewById(R.id.tv_treasure_collect_user_name);
            tvCollectTime = itemView.findViewById(R.id.tv_treasure_collect_time);
            clCollectInfo = itemView.findViewById(R.id.cl_treasure_collect);
        }
    }
}
