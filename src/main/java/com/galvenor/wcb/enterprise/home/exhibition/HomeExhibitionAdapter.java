/*
 * Binds exhibition records into rows of the home list, each with an image, title, address and
 * time. Tapping a row opens ExhibitionDetailActivity with the record's exhibition and pavilion
 * fields. onCreateViewHolder inflates a row, caches its child views in a ViewHolder and attaches
 * the click handler. onBindViewHolder then fills those views from the list entry at the bound
 * position. resetData swaps in a new list and redraws every row, while updateData appends to the
 * current list and reports only the inserted range.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;

import java.util.List;

public class HomeExhibitionAdapter extends RecyclerView.Adapter<HomeExhibitionAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the most recently inflated row, set in onCreateViewHolder. Binding and clicks take
     * their Context from it, which works because RecyclerView creates a holder before it binds
     * one.
     */
    private View mView;
    private List<Exhibition> listExhibition;

    public HomeExhibitionAdapter(Context context, List<Exhibition> listExhibition) {
        this.context = context;
        this.listExhibition = listExhibition;
    }

    /**
     * Looks up the row's child views once, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View exhibition;
        ImageView ivExhibitionIcon;
        TextView tvExhibitionTitle;
        TextView tvExhibitionLocation;
        TextView tvExhibitionTime;

        public ViewHolder(View itemView) {
            super(itemView);
            exhibition = itemView;
            ivExhibitionIcon = itemView.findViewById(R.id.iv_exhibition_icon);
            tvExhibitionTitle = itemView.findViewById(R.id.tv_exhibition_title);
            tvExhibitionLocation = itemView.findViewById(R.id.tv_exhibition_location);
            tvExhibitionTime = itemView.findViewById(R.id.tv_exhibition_time);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_home_exhibition, parent, false);
        final ViewHolder holder = new ViewHolder(view);


        holder.exhibition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, not bind time, so a row moved by later
                // inserts still opens the item it currently shows; a tap while it is NO_POSITION
                // (-1), before the next layout, is skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Exhibition exhibition = listExhibition.get(position);
                String exhibitionURL = exhibition.getExhibitionURL();
                ExhibitionDetailActivity.actionStart(mView.getContext(), exhibitionURL,exhibition.getExhibitionName(),
                        exhibition.getExhibitionID(), exhibition.getPavilionName(), exhibition.getPavilionURL(),
                        exhibition.getPavilionID());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Exhibition exhibition = listExhibition.get(position);
        holder.tvExhibitionTitle.setText(exhibition.getExhibitionName());
        holder.tvExhibitionLocation.setText(exhibition.getExhibitionAddress());
        holder.tvExhibitionTime.setText(exhibition.getExhibitionTime());

        // Glide loads the image asynchronously into the recycled ImageView and replaces any
        // request still running for the row's previous item.
        Glide.with(mView.getContext()).load(exhibition.getExhibitionImageURL()).into(holder.ivExhibitionIcon);
    }

    @Override
    public int getItemCount() {
        return listExhibition.size();
    }

    /**
     * The given list becomes the adapter's own, so later updateData calls append to this same
     * list.
     */
    public void resetData(List<Exhibition> listExhibition){
        this.listExhibition = listExhibition;
        notifyDataSetChanged();
    }

    /**
     * Appends in place; the existing list must be mutable. Example: 10 rows plus 5 new ones
     * notifies an insert at positions 10 to 14.
     */
    public void updateData(List<Exhibition> listExhibition){
        int lastIndex = this.listExhibition.size();
        // addAll returns false for an empty batch, so nothing is notified when no rows arrive.
        if (this.listExhibition.addAll(listExhibition)) {
            notifyItemRangeInserted(lastIndex, listExhibition.size());
        }
    }
}
