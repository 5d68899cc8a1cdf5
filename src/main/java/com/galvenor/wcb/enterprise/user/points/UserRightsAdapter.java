/*
 * Binds a list of UserRights to cards that show each right's cost and icon. A tap on a card's
 * operate view goes to one listener along with the holder's adapter position. The list given to
 * the constructor is later replaced whole by resetData, which redraws every row. getDataByPosition
 * turns a tapped position back into its item, or null.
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

public class UserRightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<UserRights> listUserRights;
    /**
     * Holds the most recently inflated item view, which onBindViewHolder passes to Glide.with.
     */
    private View mView;

    public UserRightsAdapter(Context context, List<UserRights> listUserRights) {
        this.context = context;
        this.listUserRights = listUserRights;
    }


    //创建每个item视图的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_points_exchange_rights, parent, false);
        ViewHolder holder = new ViewHolder(mView);


        // The listener is set once per holder when it is created, not on each bind. The position
        // is read at tap time, so it follows any later changes to the list.
        holder.cvRightsOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Taps are ignored until setOnItemClickListener has been called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.cvRightsOperate, pos);
                }
            }
        });

        return holder;
    }


    //将数据绑定到item视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            UserRights userRights = listUserRights.get(position);
            ((ViewHolder) holder).tvRightsScore.setText(userRights.getRightScore());
            // No image load is started when the icon path is null; a recycled view's image is cleared.
            if (userRights.getRightIconPath() != null) {
                Glide.with(mView).load(userRights.getRightIconPath()).into(((ViewHolder) holder).ivRightsIcon);
            } else {
                Glide.with(mView).clear(((ViewHolder) holder).ivRightsIcon);
            }

        }
    }

    //返回item视图数量
    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read here. That applies to the list passed
        // to the constructor and to resetData.
        return listUserRights.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View vRights;
        ImageView ivRightsIcon;
        TextView tvRightsScore;
        CardView cvRightsOperate;

        public ViewHolder(View rootView) {
            super(rootView);
            vRights = rootView;
            ivRightsIcon = rootView.findViewById(R.id.iv_exchange_rights_icon);
            tvRightsScore = rootView.findViewById(R.id.tv_rights_score);
            cvRightsOperate = rootView.findViewById(R.id.cv_rights_operate);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The caller's list is stored as given, not copied. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void resetData(List<UserRights> list_UserRights) {
        listUserRights = list_UserRights;
        notifyDataSetChanged();
    }

    public List<UserRights> getData() {
        return listUserRights;
    }

    public UserRights getDataByPosition(int position) {
        // Returns null for an empty list or for a position at or past the end, which lets callers
        // skip the tap.
        if (listUserRights.size() > 0 && position < listUserRights.size()) {
            return listUserRights.get(position);
        }
        return null;
    }

}
