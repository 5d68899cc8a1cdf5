/*
 * Adapts a list of lecture items to home-screen rows, each showing a title and an icon loaded by
 * Glide. Tapping a row opens ProfessionalDetailActivity with the item's detail URL, id and title.
 * resetData swaps in a new list and redraws everything, while updateData appends to the list held
 * at that moment and announces only the inserted range.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;

import java.util.List;

/**
 * @Title: HomeProfessionalAdapter.java
 * @Package com.galvenor.wcb.enterprise.home.professional
 * @Description: 首页-专业讲堂
 */
public class HomeProfessionalAdapter extends RecyclerView.Adapter<HomeProfessionalAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the most recently inflated row; onBindViewHolder takes its context for Glide, so it is
     * only set after the first onCreateViewHolder.
     */
    private View mView;
    // 专业讲堂数据
    private List<ProfessionalLecture> listProfession;

    /**
     * Caches the row root, used as the click target, and its title and icon views so binding needs
     * no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View profession;
        // 专业讲堂title
        TextView tvProfessionTitle;
        // 专业讲堂图标
        ImageView ivProfessionIcon;

        public ViewHolder(View view) {
            super(view);
            profession = view;
            tvProfessionTitle = view.findViewById(R.id.tv_profession_title);
            ivProfessionIcon = view.findViewById(R.id.iv_profession_icon);
        }
    }

    public HomeProfessionalAdapter(Context context, List<ProfessionalLecture> listProfession) {
        this.context = context;
        this.listProfession = listProfession;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_home_profession, parent, false);
        final ViewHolder holder = new ViewHolder(mView);
        holder.profession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it still holds after inserts; a tap while
                // it is NO_POSITION (-1), a change pending, is skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is read from the list current at click time, so a list swapped in by
                // resetData is honoured.
                ProfessionalLecture professionalLectureHall = listProfession.get(position);
                ProfessionalDetailActivity.actionStart(parent.getContext(), professionalLectureHall.getProfessionInfoUrl(), professionalLectureHall.getId(), professionalLectureHall.getTitle(), 0);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeProfessionalAdapter.ViewHolder holder, int position) {
        ProfessionalLecture professionalLecture = listProfession.get(position);
        holder.tvProfessionTitle.setText(professionalLecture.getTitle());
        // 加载图标
        Glide.with(mView.getContext()).load(professionalLecture.getProfessionIconUrl()).into(holder.ivProfessionIcon);
    }

    @Override
    public int getItemCount() {
        return listProfession.size();
    }

    /**
     * @return void
     * @Title: resetData
     * @Description: 重置数据
     */
    public void resetData(List<ProfessionalLecture> listProfession) {
        // Keeps the caller's list object itself, so later updateData calls add into it; it must
        // support addAll.
        this.listProfession = listProfession;
        // 通知更新
        notifyDataSetChanged();
    }

    /**
     * @return void
     * @Title: updateData
     * @Description: 更新数据
     */
    public void updateData(List<ProfessionalLecture> dataList) {
        // The size before appending is the first inserted index: with 10 rows and 4 new ones, rows
        // 10 to 13 are announced. When dataList is empty, addAll returns false and no notification
        // is sent.
        int lastIndex = listProfession.size();
        if (listProfession.addAll(dataList)) {
            notifyItemRangeInserted(lastIndex, dataList.size());
        }
    }

}
