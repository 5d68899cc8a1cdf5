/*
 * Lists treasures as rows showing an icon, a name and three status buttons, and setStatus
 * highlights the button that matches the item's status. Click listeners are attached once per
 * holder in onCreateViewHolder, and each looks up its item by the holder's current adapter
 * position when tapped. Tapping the icon opens the detail screen. Tapping a status card asks the
 * TreasureStatusChange set through setTreasureStatusChange to apply that status, and only its
 * success callback updates the Treasure and the row. resetData replaces the list and updateData
 * extends it, while mView, the last inflated row, supplies the context and resources for binding
 * and styling.
 */
package com.galvenor.wcb.enterprise.home.treasuremanage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.treasure.Treasure;
import com.galvenor.wcb.enterprise.treasure.TreasureDetailActivity;

import java.util.List;

/**
 * 文件名: TreasureManageAdapter
 * 摘要：物品管理
 */
public class TreasureManageAdapter extends RecyclerView.Adapter<TreasureManageAdapter.ViewHolder> {

    private Context context;
    /**
     * Set on every inflation to the newest row. onBindViewHolder and setStatus use it only for its
     * context and resources, so an onCreateViewHolder must run before any bind, which
     * RecyclerView's create-then-bind order ensures.
     */
    private View mView;
    /**
     * This is the caller's list itself, not a copy: updateData appends into it, and positions from
     * getAdapterPosition index it directly.
     */
    private List<Treasure> listTreasure;
    /**
     * Null until setTreasureStatusChange is called, and until then taps on the status cards do
     * nothing.
     */
    private TreasureStatusChange treasureStatusChange;

    /**
     * Looks up the row's views once per inflated row, so each rebind only sets values on them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        // 物品卡片
        View treasure;

        // 物品图标
        ImageView ivTreasureIcon;
        // 物品名称
        TextView tvTreasureName;
        // 公开按钮
        TextView tvPublic;
        // 加密按钮
        TextView tvPrivate;
        // 上架下架按钮
        TextView tvPutaway;

        // 公开卡片
        CardView cvPublic;
        // 加密卡片
        CardView cvPrivate;
        // 上架下架卡片
        CardView cvPutaway;

        public ViewHolder(View itemView) {
            super(itemView);
            treasure = itemView;
            ivTreasureIcon = itemView.findViewById(R.id.iv_treasure_manage_icon);
            tvTreasureName = itemView.findViewById(R.id.tv_treasure_manage_name);
            tvPublic = itemView.findViewById(R.id.tv_treasure_manage_show_public);
            tvPrivate = itemView.findViewById(R.id.tv_treasure_manage_show_private);
            tvPutaway = itemView.findViewById(R.id.tv_treasure_manage_putaway);
            cvPublic = itemView.findViewById(R.id.cv_treasure_manage_show_public);
            cvPrivate = itemView.findViewById(R.id.cv_treasure_manage_show_private);
            cvPutaway = itemView.findViewById(R.id.cv_treasure_manage_putaway);
        }
    }

    public TreasureManageAdapter(Context context, List<Treasure> listTreasure) {
        this.context = context;
        this.listTreasure = listTreasure;
    }

    @NonNull
    @Override
    public TreasureManageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_treasure_manage,
                parent, false);
        ViewHolder holder = new ViewHolder(mView);

        // Listeners are attached here, once per holder, rather than in onBindViewHolder, so they
        // never capture a position. Each reads the position when tapped, which stays correct after
        // the holder is recycled for another item.
        holder.ivTreasureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION (-1) while a change is pending; such a
                // tap, here and on the status cards, is skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Treasure treasure = listTreasure.get(position);
                // Hands the detail screen the tapped Treasure's info path, name, root type,
                // subtype and id.
                TreasureDetailActivity.actionStart(parent.getContext(), treasure.getInfoPath(),
                        treasure.getName(), treasure.getRootType(),
                        treasure.getSubType(), treasure.getId());
            }
        });

        // Public card: asks the listener to switch the item to PUBLIC. The row is repainted only
        // in changeSuccess, so after a failure the previous highlight stays.
        holder.cvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Treasure treasure = listTreasure.get(position);
                if (treasureStatusChange != null) {
                    treasureStatusChange.changeStatus(parent.getContext(), treasure,
                            TreasureStatusChange.PUBLIC, new StatusChangeCallback() {
                                @Override
                                public void changeFailed() {

                                }

                                @Override
                                public void changeSuccess() {
                                    // Repaints the holder, which may meanwhile be bound to another
                                    // item if the callback arrives late, and keeps the new status
                                    // on the Treasure so a rebind and the next choice see it.
                                    treasure.setStatus(TreasureStatusChange.PUBLIC);
                                    setStatus(holder, TreasureStatusChange.PUBLIC);
                                }
                            });
                }
            }
        });

        // Same flow as the public card, for PRIVATE.
        holder.cvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Treasure treasure = listTreasure.get(position);
                if (treasureStatusChange != null) {
                    treasureStatusChange.changeStatus(parent.getContext(), treasure,
                            TreasureStatusChange.PRIVATE, new StatusChangeCallback() {
                                @Override
                                public void changeFailed() {

                                }

                                @Override
                                public void changeSuccess() {
                                    treasure.setStatus(TreasureStatusChange.PRIVATE);
                                    setStatus(holder, TreasureStatusChange.PRIVATE);
                                }
                            });
                }
            }
        });

        // Same flow as the public card, for PUTAWAY.
        holder.cvPutaway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Treasure treasure = listTreasure.get(position);
                if (treasureStatusChange != null) {
                    treasureStatusChange.changeStatus(parent.getContext(), treasure,
                            TreasureStatusChange.PUTAWAY, new StatusChangeCallback() {
                                @Override
                                public void changeFailed() {

                                }

                                @Override
                                public void changeSuccess() {
                                    treasure.setStatus(TreasureStatusChange.PUTAWAY);
                                    setStatus(holder, TreasureStatusChange.PUTAWAY);
                                }
                            });
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TreasureManageAdapter.ViewHolder holder, int position) {

        Treasure treasure = listTreasure.get(position);

        // Glide loads the icon path into the reused ImageView, replacing the image a recycled
        // holder still shows.
        Glide.with(mView.getContext()).load(treasure.getIconPath()).into(holder.ivTreasureIcon);
        holder.tvTreasureName.setText(treasure.getName());
        // Every bind repaints all three buttons, because a recycled holder still carries the
        // styling of the item it showed before.
        setStatus(holder, treasure.getStatus());
    }

    /**
     * Highlights the button for the given status with white text on tag_bg and resets the other
     * two to the default text colour on the grey border, so exactly one looks selected. For
     * example, status "1" highlights tvPublic only. A null or unknown status matches no branch and
     * leaves the holder's styling as it was.
     */
    private void setStatus(ViewHolder holder, String status) {
        // equals is called on the constant, so a null status matches nothing instead of throwing.
        if (TreasureStatusChange.PUTAWAY.equals(status)) {
            holder.tvPutaway.setTextColor(Color.WHITE);
            holder.tvPutaway.setBackground(mView.getResources().getDrawable(R.drawable.tag_bg));

            holder.tvPublic.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPublic.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));

            holder.tvPrivate.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPrivate.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));
        } else if (TreasureStatusChange.PUBLIC.equals(status)) {
            holder.tvPublic.setTextColor(Color.WHITE);
            holder.tvPublic.setBackground(mView.getResources().getDrawable(R.drawable.tag_bg));

            holder.tvPutaway.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPutaway.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));

            holder.tvPrivate.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPrivate.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));
        } else if (TreasureStatusChange.PRIVATE.equals(status)) {
            holder.tvPrivate.setTextColor(Color.WHITE);
            holder.tvPrivate.setBackground(mView.getResources().getDrawable(R.drawable.tag_bg));

            holder.tvPublic.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPublic.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));

            holder.tvPutaway.setTextColor(mView.getResources().getColor(R.color.textColorDefault));
            holder.tvPutaway.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_grey));
        }
    }

    @Override
    public int getItemCount() {
        // Read from the current list, so it reflects resetData and updateData at once.
        return listTreasure.size();
    }

    /**
     * Swaps in a new list and redraws every row; the old list is no longer touched.
     */
    public void resetData(List<Treasure> listTreasure) {
        this.listTreasure = listTreasure;
        notifyDataSetChanged();
    }

    /**
     * Appends the new items to the held list and announces only the inserted range. With 10 items
     * held and 5 added, lastPosition is 10 and rows 10 to 14 are inserted.
     */
    public void updateData(List<Treasure> listTreasure) {
        // Must be read before addAll, because afterwards size already includes the new items.
        int lastPosition = this.listTreasure.size();
        // addAll returns false for an empty list, so nothing is announced in that case.
        if (this.listTreasure.addAll(listTreasure)) {
            notifyItemRangeInserted(lastPosition, listTreasure.size());
        }
    }

    /**
     * Can be called at any time, and each tap uses whichever listener is set when it happens.
     */
    public void setTreasureStatusChange(TreasureStatusChange treasureStatusChange) {
        this.treasureStatusChange = treasureStatusChange;
    }
}
