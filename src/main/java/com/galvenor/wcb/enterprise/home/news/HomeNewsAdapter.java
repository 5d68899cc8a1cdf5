/*
 * Binds news records into rows of the home list, showing the title, time, an image and up to two
 * tag chips taken from the space-separated label. Tapping a row opens NewsDetailActivity with the
 * record's URL, title, ID and type. onCreateViewHolder inflates a row, caches its child views and
 * attaches the click handler. onBindViewHolder fills those views from the entry at the bound
 * position. resetData replaces the whole list, while updateData appends to the current one and
 * reports only the new range.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.content.Context;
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

import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {

    private Context context;
    /**
     * The last row inflated, set in onCreateViewHolder. Binding and clicks borrow its Context for
     * Glide and for starting the detail screen.
     */
    private View mView;
    private List<News> listNews;

    public HomeNewsAdapter(Context context, List<News> listNews) {
        this.context = context;
        this.listNews = listNews;
    }

    /**
     * Finds each child view once per row, so binding a recycled row skips the lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View news;
        CardView cvTagOne;
        CardView cvTagTwo;
        ImageView ivNewsIcon;
        TextView tvNewsTitle;
        TextView tvNewsTime;
        TextView tvTagOne;
        TextView tvTagTwo;

        public ViewHolder(View itemView) {
            super(itemView);
            news = itemView;
            cvTagOne = itemView.findViewById(R.id.cv_tag_one);
            cvTagTwo = itemView.findViewById(R.id.cv_tag_two);
            ivNewsIcon = itemView.findViewById(R.id.iv_news_icon);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            tvNewsTime = itemView.findViewById(R.id.tv_news_time);
            tvTagOne = itemView.findViewById(R.id.tv_tag_one);
            tvTagTwo = itemView.findViewById(R.id.tv_tag_two);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_home_news, parent, false);
        final ViewHolder holder = new ViewHolder(view);


        holder.news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the click happens, so it follows the row's current
                // place in the list; a tap while it is NO_POSITION (-1), before the next layout,
                // is skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                News news = listNews.get(position);
                String newsURL = news.getNewsURL();

                NewsDetailActivity.actionStart(mView.getContext(), newsURL,news.getNewsTitle(),
                        news.getNewsID(), news.getNewsType());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        News news = listNews.get(position);
        holder.tvNewsTitle.setText(news.getNewsTitle());
        holder.tvNewsTime.setText(news.getNewsTime());

        // Glide loads asynchronously and replaces any request still pending on this recycled
        // ImageView.
        Glide.with(mView.getContext()).load(news.getNewsImageURL()).into(holder.ivNewsIcon);

        //设置TAG
        String[] labels = news.getNewsLabel().split(" ");
        // An empty label splits into [""], which means no tags and hides both chips.
        if (labels.length == 1 && !labels[0].isEmpty()){
            // Every branch sets both chips' visibility because rows are recycled. For example, a
            // label "A B C" splits into three entries, so the two-tag branch shows A and B. A row
            // that last showed two tags must hide the second when it is rebound to a one-tag item.
            holder.cvTagOne.setVisibility(View.VISIBLE);
            holder.tvTagOne.setText(labels[0]);
            holder.cvTagTwo.setVisibility(View.GONE);
        }else if (labels.length >= 2){

            holder.cvTagOne.setVisibility(View.VISIBLE);
            holder.tvTagOne.setText(labels[0]);
            holder.cvTagTwo.setVisibility(View.VISIBLE);
            holder.tvTagTwo.setText(labels[1]);
        }else {
            holder.cvTagOne.setVisibility(View.GONE);
            holder.cvTagTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listNews.size();
    }

    /**
     * The list passed in becomes the adapter's own and is the list that updateData later appends
     * to.
     */
    public void resetData(List<News> listNews){
        this.listNews = listNews;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list must be mutable. Example: 10 existing rows plus 10 new ones
     * notifies an insert at positions 10 to 19.
     */
    public void updateData(List<News> listNews){
        int lastIndex = this.listNews.size();
        // Nothing is announced for an empty batch, because addAll then returns false.
        if (this.listNews.addAll(listNews)) {
            notifyItemRangeInserted(lastIndex, listNews.size());
        }
    }
}
