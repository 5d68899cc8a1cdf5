/*
 * Binds a list of ExchangeGoods to cards in a RecyclerView, showing each item's name, score and
 * icon. Taps are reported to an optional OnItemClickListener together with the tapped position.
 * The list is held by reference. resetData swaps the list and redraws every row, and getData and
 * getDataByPosition let callers find the item behind a clicked position.
 */
package com.galvenor.wcb.enterprise.user.points;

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
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;

import java.util.List;

public class ExchangeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as given. Changes the caller makes to it show up after the next
     * notify call.
     */
    private List<ExchangeGoods> listExchangeGoods;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds the most recently inflated item
     * view; onBindViewHolder uses it as Glide's anchor.
     */
    private View mView;
    private OnItemClickListener onItemClickListener;
    private Context context;
    public ExchangeGoodsAdapter(Context context, List<ExchangeGoods> list_ExchangeGoods){
        this.context=context;
        this.listExchangeGoods =list_ExchangeGoods;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View vGoods;
        ImageView ivGoodsIcon;
        TextView tvGoodsName;
        TextView tvGoodsScore;
        CardView cvGoodsOperate;

        public ViewHolder (View itemView) {
            super(itemView);
            vGoods = itemView;
            ivGoodsIcon = itemView.findViewById(R.id.iv_goods_icon);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvGoodsScore = itemView.findViewById(R.id.tv_goods_score);
            cvGoodsOperate = itemView.findViewById(R.id.cv_goods_operate);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the item RecyclerView layout params without attaching
        // it, since RecyclerView attaches holders itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_points_exchange_goods, parent, false);
        final ViewHolder holder = new ViewHolder(mView);
        // The listener is set once per holder when it is created, not on every bind, so recycling
        // does not stack listeners.
        holder.vGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than captured at creation, so it follows the holder as
                // it is rebound to other rows.
                int position = holder.getAdapterPosition();
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.vGoods, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ExchangeGoodsAdapter.ViewHolder) {
            ExchangeGoods exchangeGoods = listExchangeGoods.get(position);
            ((ViewHolder) holder).tvGoodsName.setText(exchangeGoods.getGoodsName());
            ((ViewHolder) holder).tvGoodsScore.setText(exchangeGoods.getGoodsScore());
            // A null icon path clears the image, so a recycled holder does not keep showing the
            // previous item's picture.
            if (exchangeGoods.getGoodsIconPath() != null) {
                Glide.with(mView)
                        .load(exchangeGoods.getGoodsIconPath())
                        .into(((ViewHolder) holder).ivGoodsIcon);
            } else {
                Glide.with(mView).clear(((ViewHolder) holder).ivGoodsIcon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listExchangeGoods.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void resetData (List<ExchangeGoods> list) {
        listExchangeGoods = list;
        // Redraws all rows, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public List<ExchangeGoods> getData() {return listExchangeGoods;}

    /**
     * Returns null for an empty list or for a position at or past the end, such as 3 when the list
     * has 3 items.
     */
    public ExchangeGoods getDataByPosition (int position) {
        if (listExchangeGoods.size() > 0 && position < listExchangeGoods.size())
            return listExchangeGoods.get(position);
        else
            return null;
    }
}
