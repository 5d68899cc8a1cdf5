/*
 * Binds Treasure items to rows that show an icon, a name, a browse count and a collect count, and
 * turns taps into navigation. Click listeners are attached once per holder in onCreateViewHolder
 * and look up the item by the holder's adapter position when tapped. A recycled row therefore acts
 * on the item it currently shows. The collect card opens the collect screen, the share card opens
 * ShareDialog, and the icon opens the detail screen. resetData replaces the backing list and
 * updateData appends to it.
 */
package com.galvenor.wcb.enterprise.treasure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.treasure.collect.TreasureCollectActivity;

import java.util.List;

public class TreasureAdapter extends RecyclerView.Adapter<TreasureAdapter.ViewHolder> {
    /**
     * The last item view inflated; onBindViewHolder uses only its context, for Glide.
     */
    private View mView;
    private Context context;
    /**
     * Backing list. resetData stores the caller's list by reference, so later changes to that list
     * also change what the adapter counts and shows.
     */
    private List<Treasure> listTreasure;

    public TreasureAdapter(Context context, List<Treasure> list){
        this.context = context;
        this.listTreasure = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rl_treasure, parent, false);
        final ViewHolder holder = new ViewHolder(mView);

        holder.cvTreasureCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at creation, because
                // the holder is reused for other items.
                int position = holder.getAdapterPosition();
                Treasure treasure = listTreasure.get(position);
                TreasureCollectActivity.actionStart(parent.getContext(), treasure.getId(), treasure.getRootType());
            }
        });

        holder.cvTreasureShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                Treasure treasure = listTreasure.get(position);
                // The parent's context is passed on to ShareDialog, which casts it to Activity.
                ShareDialog.createShareDialog(parent.getContext(), treasure);
            }
        });

        holder.ivTreasureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                Treasure treasure = listTreasure.get(position);
                TreasureDetailActivity.actionStart(parent.getContext(), treasure.getInfoPath(), treasure.getName(), treasure.getRootType(), treasure.getSubType(), treasure.getId());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Treasure treasure = listTreasure.get(position);
        // Glide loads the icon asynchronously into the holder's ImageView, so a recycled row gets
        // the new item's icon in place of the old one.
        Glide.with(mView.getContext())
                .load(treasure.getIconPath())
                .into(holder.ivTreasureIcon);
        holder.tvTreasureName.setText(treasure.getName());
        holder.tvTreasureBrowse.setText(treasure.getBrowseNum());
        holder.tvTreasureCollect.setText(treasure.getCollectNum());
    }

    @Override
    public int getItemCount() {
        return listTreasure.size();
    }

    /**
     * 重置数据：将引用指向新列表，而不是清空原列表。
     */
    public void resetData(List<Treasure> newList){
        // notifyDataSetChanged redraws every row, because the positions in the old list say
        // nothing about the new one.
        listTreasure = newList;
        notifyDataSetChanged();
    }

    /**
     * Appends newList after the current items, so the list from resetData or the constructor must
     * support addAll. With 20 items and 20 new ones, rows 20 to 39 are reported as inserted. An
     * empty newList leaves the list unchanged, addAll returns false and no change is reported.
     */
    public void updateData(List<Treasure> newList){
        int lastIndex = listTreasure.size();
        if (listTreasure.addAll(newList)) {
            notifyItemRangeInserted(lastIndex, newList.size());
        }
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View treasure;
        ImageView ivTreasureIcon;
        TextView tvTreasureName;
        TextView tvTreasureBrowse;
        TextView tvTreasureCollect;
        CardView cvTreasureBrowse;
        CardView cvTreasureCollect;
        CardView cvTreasureShare;

        public ViewHolder(View itemView) {
            super(itemView);
            treasure = itemView;
            ivTreasureIcon = itemView.findViewById(R.id.iv_treasure_icon);
            tvTreasureName = itemView.findViewById(R.id.tv_treasure_name);
            tvTreasureBrowse = itemView.findViewById(R.id.tv_treasure_browse);
            tvTreasureCollect = itemView.findViewById(R.id.tv_treasure_collect);
            cvTreasureBrowse = itemView.findViewById(R.id.cv_treasure_browse);
            cvTreasureCollect = itemView.findViewById(R.id.cv_treasure_collect);
            cvTreasureShare = itemView.findViewById(R.id.cv_treasure_share);
        }
    }
}
