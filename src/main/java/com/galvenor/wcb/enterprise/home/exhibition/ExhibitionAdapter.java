/*
 * Binds a list of Exhibition records to RecyclerView rows that show pavilion and exhibition text,
 * a VIP badge and two images loaded with Glide. Tapping a row opens ExhibitionDetailActivity with
 * that row's URL, names and ids. The adapter keeps the caller's list by reference. updateData
 * appends to it and notifies only the new range, so rows already bound are not rebound.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExhibitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the most recently inflated row. Its context is used for Glide loads and for starting
     * the detail screen.
     */
    protected View mView;
    /**
     * The constructor keeps the list passed in, so additions made by updateData also show up in
     * the caller's list.
     */
    private List<Exhibition> listExhibition;

    public ExhibitionAdapter(Context context, List<Exhibition> exhibitionList) {
        this.context = context;
        this.listExhibition = exhibitionList;
    }

    /**
     * Caches each row's child views once per inflation, so binding does not repeat findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View exhibition;
        CircleImageView civPavilionIcon;
        ImageView ivExhibitionImage;
        ImageView ivVip;
        TextView tvPavilionName;
        TextView tvExhibitionAddress;
        TextView tvExhibitionTime;
        TextView tvExhibitionName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row's root view is the click target for the whole item.
            exhibition = itemView;
            civPavilionIcon = itemView.findViewById(R.id.iv_exhibition_pavilion_icon);
            ivExhibitionImage = itemView.findViewById(R.id.iv_exhibition_image);
            ivVip = itemView.findViewById(R.id.iv_exhibition_vip_icon);
            tvPavilionName = itemView.findViewById(R.id.tv_exhibition_pavilion_name);
            tvExhibitionAddress = itemView.findViewById(R.id.tv_exhibition_address);
            tvExhibitionTime = itemView.findViewById(R.id.tv_exhibition_time);
            tvExhibitionName = itemView.findViewById(R.id.tv_exhibition_name);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent supplies layout params, and attachToRoot false leaves adding the view to
        // RecyclerView.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_exhibition, parent, false);
        final ViewHolder viewHolder = new ViewHolder(mView);
        // The listener is attached once per holder here rather than in every bind.
        viewHolder.exhibition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows later inserts. A tap while it
                // is RecyclerView.NO_POSITION (-1), before the next layout, is skipped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Exhibition exhibition = listExhibition.get(position);
                String exhibitionURL = exhibition.getExhibitionURL();
                // The exhibition name becomes the detail screen's title. Arguments must follow
                // actionStart's order: URL, title, exhibition id, pavilion name, pavilion URL,
                // pavilion id.
                ExhibitionDetailActivity.actionStart(mView.getContext(), exhibitionURL, exhibition.getExhibitionName(), exhibition.getExhibitionID()
                                                    ,exhibition.getPavilionName(), exhibition.getPavilionURL(), exhibition.getPavilionID());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the casts below; holders made by onCreateViewHolder are always this ViewHolder
        // type.
        if (holder instanceof ViewHolder) {
            Exhibition exhibition = listExhibition.get(position);
            ((ViewHolder) holder).tvPavilionName.setText(exhibition.getPavilionName());
            ((ViewHolder) holder).tvExhibitionAddress.setText(exhibition.getExhibitionAddress());
            ((ViewHolder) holder).tvExhibitionTime.setText(exhibition.getExhibitionTime());
            ((ViewHolder) holder).tvExhibitionName.setText(exhibition.getExhibitionName());
            // VIP level selects the badge icon
            switch (exhibition.getVIP()) {
                // Level 5 reuses the vip1 badge, as there is no vip5 badge. Any value outside 0 to 5
                // falls back to vip0.
                case 0:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip0);
                    break;
                case 1:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip1);
                    break;
                case 2:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip2);
                    break;
                case 3:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip3);
                    break;
                case 4:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip4);
                    break;
                case 5:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip1);
                    break;
                default:
                    ((ViewHolder) holder).ivVip.setImageResource(R.drawable.enterprise_vip0);
                    break;
            }
            // Each bind starts new loads into the recycled views, and Glide replaces any earlier
            // request on the same target, so an old row's image does not land on a reused view.
            Glide.with(mView.getContext()).load(exhibition.getPavilionIconURL()).into(((ViewHolder) holder).civPavilionIcon);
            Glide.with(mView.getContext()).load(exhibition.getExhibitionImageURL()).into(((ViewHolder) holder).ivExhibitionImage);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so every change to the list needs a matching notify
        // call.
        return listExhibition.size();
    }

    /**
     * Appends and announces only the new rows. For example, with 10 items and 5 new ones, it adds
     * them and calls notifyItemRangeInserted(10, 5). An empty input makes addAll return false, so
     * nothing is notified.
     */
    public void updateData(List<Exhibition> list_newExhibition) {
        int lastIndex = listExhibition.size();
        if (listExhibition.addAll(list_newExhibition)) {
            notifyItemRangeInserted(lastIndex, list_newExhibition.size());
        }

    }


}
