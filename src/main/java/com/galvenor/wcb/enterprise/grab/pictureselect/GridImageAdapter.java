/*
 * Shows selected media as a RecyclerView grid, with one Glide-loaded cell per LocalMedia path.
 * While the list holds fewer than selectMax items, an add cell follows the last image. Clicks are
 * sorted by adapter position: the add cell calls the add listener, and other cells report their
 * position to OnItemClickListener. setList keeps the caller's list by reference. Neither setList
 * nor remove notifies the RecyclerView, so the caller must do that.
 */
package com.galvenor.wcb.enterprise.grab.pictureselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格：每张图片一格，数量未到上限时最后一格为"添加"
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 0, which means no add cell until setSelectMax is called.
     */
    private int selectMax;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void remove(int position) {
        list.remove(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The add cell is always the index just after the last image.
     */
    private boolean isAddCell(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9, three images give 4 cells with the add cell at index 3, and
        // nine images give 9 cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rl_grid_image, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read when clicked rather than when created, because the holder is
            // reused for other positions.
            int position = holder.getAdapterPosition();
            if (isAddCell(position)) {
                // Called without a null check, so the add listener must be set whenever an add
                // cell can appear.
                addPicClickListener.onAddPicClick();
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isAddCell(position)) {
            holder.ivImage.setImageResource(R.drawable.ic_add);
        } else {
            // Loads the local path with centerCrop, so each image fills its square cell.
            Glide.with(context).load(list.get(position).getPath()).centerCrop().into(holder.ivImage);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_grid_image);
        }
    }
}
