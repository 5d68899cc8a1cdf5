/*
 * Binds a list of Coupons to RecyclerView rows. onCreateViewHolder inflates the row layout and
 * caches its views in ViewHolder. onBindViewHolder fills in the name, end time, the taken/total
 * counter with its progress bar, a Glide-loaded icon and up to two tag chips. resetData swaps in a
 * new list with a full refresh, while updateData appends to the current list and announces only
 * the inserted range.
 */
package com.galvenor.wcb.enterprise.home.coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. After resetData the adapter uses the caller's list, and
     * updateData appends into whichever list it holds.
     */
    private List<Coupons> listCoupons;

    private Context context;

    /**
     * Set to the most recently inflated row, whose context onBindViewHolder uses for Glide.
     */
    private View mView;

     /**
      * Caches each row's subviews once, so binding does not repeat findViewById.
      */
     static class ViewHolder extends RecyclerView.ViewHolder{

        View coupons;
        ImageView ivCouponsIcon;
        TextView tvCouponsName;
        TextView tvTagOne;
        TextView tvTagTwo;
        TextView tvEndTime;
        TextView tvTotalUse;
        ProgressBar pbTotalUse;
        CardView cvTagOne;
        CardView cvTagTwo;
        CardView cvOfflineBtn;


        public ViewHolder(View view) {
            super(view);
            coupons = view;
            ivCouponsIcon = view.findViewById(R.id.iv_coupons_left_part);
            cvOfflineBtn = view.findViewById(R.id.cv_coupons_offline_btn);
            cvTagOne = view.findViewById(R.id.cv_coupons_tag_one);
            cvTagTwo = view.findViewById(R.id.cv_coupons_tag_two);
            tvCouponsName = view.findViewById(R.id.tv_coupons_name);
            tvTagOne = view.findViewById(R.id.tv_coupons_tag_one);
            tvTagTwo = view.findViewById(R.id.tv_coupons_tag_two);
            tvEndTime = view.findViewById(R.id.tv_coupons_end_time);
            tvTotalUse = view.findViewById(R.id.tv_coupons_used);
            pbTotalUse = view.findViewById(R.id.pb_coupons_used);
        }
    }

    /**
     * 构造函数
     */
    public CouponsAdapter(Context context, List<Coupons> list) {
        this.context = context;
        // The given list becomes the backing list, and its size drives getItemCount.
        listCoupons = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载布局
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_coupons, parent, false);
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        final CouponsAdapter.ViewHolder holder = new CouponsAdapter.ViewHolder(mView);
        holder.cvOfflineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Coupons coupons = listCoupons.get(position);
        holder.tvCouponsName.setText(coupons.getCouponsName());
        holder.tvEndTime.setText(coupons.getCouponsEndTime());
        // For a coupon with taken "3" and total "10", the counter reads 3/10 and the bar gets max
        // 10 and progress 3; both fields must be integer text or parsing throws.
        holder.tvTotalUse.setText(coupons.getCouponsGetNum()+"/"+coupons.getCouponsTotalNum());
        holder.pbTotalUse.setMax(Integer.parseInt(coupons.getCouponsTotalNum()));
        holder.pbTotalUse.setProgress(Integer.parseInt(coupons.getCouponsGetNum()));
        // The icon URL is built from the coupon id and loaded into the row's ImageView.
        Glide.with(mView.getContext())
                .load(ConfigUtils.getCouponsIconURL(coupons.getCouponsID()))
                .into(holder.ivCouponsIcon);
        // Tags are separated by single spaces and only the first two are shown. "" splits into
        // one empty tag, which means no tags; a null tag throws.
        String[] tagArrays = coupons.getCouponsTag().split(" ");
        // A tag field made only of spaces, such as " ", splits into zero elements because trailing
        // empty strings are dropped, so both chips are hidden.
        if (tagArrays.length <= 0 || tagArrays[0].isEmpty()){
            holder.cvTagOne.setVisibility(View.GONE);
            holder.cvTagTwo.setVisibility(View.GONE);
        } else if (tagArrays.length == 1){
            holder.cvTagOne.setVisibility(View.VISIBLE);
            holder.cvTagTwo.setVisibility(View.GONE);
            holder.tvTagOne.setText(tagArrays[0]);
        } else if (tagArrays.length >= 2){
            // Tags beyond the second are ignored. Two spaces in a row produce an empty middle
            // element, so "a  b" shows "a" and an empty second chip.
            holder.cvTagOne.setVisibility(View.VISIBLE);
            holder.cvTagTwo.setVisibility(View.VISIBLE);
            holder.tvTagOne.setText(tagArrays[0]);
            holder.tvTagTwo.setText(tagArrays[1]);
        }
    }

    @Override
    public int getItemCount() {
        return listCoupons.size();
    }


    /**
     * 重置数据
     */
    public void resetData(List<Coupons> newList){
        listCoupons = newList;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并通知动画
     */
    public void updateData(List<Coupons> newList){
        // The size before appending is where the new rows start: 10 existing plus 5 new gives
        // notifyItemRangeInserted(10, 5). addAll reports no change for an empty new list, so
        // nothing is notified.
        int lastIndex = listCoupons.size();
        if (listCoupons.addAll(newList)){
            notifyItemRangeInserted(lastIndex, newList.size());
        }
    }
}
