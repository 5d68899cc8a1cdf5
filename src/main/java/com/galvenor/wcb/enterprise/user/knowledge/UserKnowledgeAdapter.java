/*
 * Binds ProfessionalLecture items into knowledge cards: title, nickname, two Glide-loaded icons,
 * and an article or video label chosen by type. A card click opens the detail activity for the
 * item at the clicked position, with a flag taken from whether the item is collected. The list can
 * change in two ways: updateData appends a page with a range-insert notification, and resetData
 * swaps in a new list and redraws everything.
 */
package com.galvenor.wcb.enterprise.user.knowledge;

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
import com.galvenor.wcb.enterprise.home.professional.ProfessionalDetailActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalLecture;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserKnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the most recently inflated item view; binding and clicks use it only for its context
     * and resources.
     */
    protected View mView;

    /**
     * Kept by reference, not copied; updateData appends into this list, so it must accept
     * additions.
     */
    private List<ProfessionalLecture> listLectureHall;

    private Context context;

    /**
     * Caches the card's child views so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View vUserKnowledge;
        CircleImageView civUserIcon;
        ImageView ivUserKnowledgeIcon;
        TextView tvUserKnowledgeTitle;
        TextView tvUserNickName;
        TextView tvKnowledgeLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            vUserKnowledge = itemView;
            civUserIcon = itemView.findViewById(R.id.civ_user_knowledge_user_icon);
            ivUserKnowledgeIcon = itemView.findViewById(R.id.iv_user_knowledge_icon);
            tvUserKnowledgeTitle = itemView.findViewById(R.id.tv_user_knowledge_title);
            tvUserNickName = itemView.findViewById(R.id.tv_user_knowledge_user_nickname);
            tvKnowledgeLabel = itemView.findViewById(R.id.tv_user_knowledge_label);
        }
    }

    public UserKnowledgeAdapter(Context context, List<ProfessionalLecture> professionalLectureHalls) {
        this.listLectureHall = professionalLectureHalls;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_user_knowledge,parent,false);
        final ViewHolder holder = new ViewHolder(mView);

        // Listener for Knowledge card clickout
        // 监听知识卡片点击事件
        holder.vUserKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the current click element position
                // 获取当前点击元素位置
                int position = holder.getAdapterPosition();
                // NO_POSITION (-1) after a data change, until the next layout
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The position is read at click time rather than bind time, so it still matches
                // after items are inserted.
                ProfessionalLecture professionalLectureHall = listLectureHall.get(position);
                String knowledgeUrl = ConfigUtils.getProfessionInfoUrl(professionalLectureHall.getId());
                // Passes 1 to the detail activity when the item is marked collected, and 0
                // otherwise.
                if (professionalLectureHall.isCollected()) {
                    ProfessionalDetailActivity.actionStart(mView.getContext(),
                            knowledgeUrl,
                            professionalLectureHall.getId(),
                            professionalLectureHall.getTitle(),1);
                } else {
                    ProfessionalDetailActivity.actionStart(mView.getContext(),
                            knowledgeUrl,
                            professionalLectureHall.getId(),
                            professionalLectureHall.getTitle(),0);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is typed on the base holder, so the cast is guarded.
        if (holder instanceof ViewHolder) {
            ProfessionalLecture lectureHall = listLectureHall.get(position);
            ((ViewHolder) holder).tvUserKnowledgeTitle.setText(lectureHall.getTitle());
            ((ViewHolder) holder).tvUserNickName.setText(lectureHall.getNickName());
            // Glide loads both icons asynchronously into the holder's views.
            Glide.with(mView.getContext()).load(lectureHall.getProfessionIconUrl())
                    .into(((ViewHolder) holder).ivUserKnowledgeIcon);
            Glide.with(mView.getContext()).load(lectureHall.getUserIconUrl())
                    .into(((ViewHolder) holder).civUserIcon);
            // Type "0" gets the article text, color and orange background, and "1" the video ones;
            // other values set nothing on the label.
            switch (lectureHall.getType()) {
                // 0: article (orange)
                // 0：文章（橙色）
                case "0":
                    ((ViewHolder) holder).tvKnowledgeLabel.setText(R.string.classify_professional_article);
                    ((ViewHolder) holder).tvKnowledgeLabel.setTextColor(mView.getResources().getColor(R.color.demandText));
                    ((ViewHolder) holder).tvKnowledgeLabel.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_label_orange));
                    break;
                // 1: video (blue)
                // 1：视频（蓝色）
                case "1":
                    ((ViewHolder) holder).tvKnowledgeLabel.setText(R.string.classify_professional_video);
                    ((ViewHolder) holder).tvKnowledgeLabel.setTextColor(mView.getResources().getColor(R.color.blue));
                    ((ViewHolder) holder).tvKnowledgeLabel.setBackground(mView.getResources().getDrawable(R.drawable.cardview_board_label_blue));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cards.
        return listLectureHall.size();
    }


    /**
     * Update the adapter data, when the new acquisition data is successful
     *
     * @param list_NewProfession New professional list data
     */
    public void updateData(List<ProfessionalLecture> list_NewProfession) {
        // The old size is taken before appending, so the inserted range starts there: 10 existing
        // plus 10 new notify the range starting at 10 with count 10.
        int lastIndex = listLectureHall.size();

        // addAll returns false for an empty page, so no notification is sent.
        if (listLectureHall.addAll(list_NewProfession)) {
            this.notifyItemRangeInserted(lastIndex,list_NewProfession.size());
        }
    }

    /**
     * reset Adapter
     *
     * @param list_NewProfession New professional list data
     */
    public void resetData(List<ProfessionalLecture> list_NewProfession) {
        // Replaces the list reference instead of copying it, so later appends go into the new
        // list; every visible card is rebound.
        this.listLectureHall = list_NewProfession;
        this.notifyDataSetChanged();
    }

}
