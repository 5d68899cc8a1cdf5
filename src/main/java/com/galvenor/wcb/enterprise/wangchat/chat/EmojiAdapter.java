/*
 * Supplies a RecyclerView with the emoji strings from the R.array.emoji resource, one TextView row
 * per entry. A caller-set OnItemClickListener receives the clicked view and its adapter position,
 * and the caller can use that position with getListEmoji to look up the emoji.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * emoji的adapter
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private View mView;

    private Context context;

    private List<String> listEmoji;

    private OnItemClickListener onItemClickListener;

    public EmojiAdapter(Context context) {
        this.context = context;
        this.listEmoji = new ArrayList<>();
        // The empty list made just above is replaced at once by initEmoji with a copy of the
        // resource array.
        this.initEmoji();
    }

    /**
     * 初始化emoji
     */
    public void initEmoji() {
        String[] emojiArray = context.getResources().getStringArray(R.array.emoji);
        // Wrapping Arrays.asList in a new ArrayList gives a list that can be resized, unlike the
        // fixed-size view that asList returns.
        listEmoji = new ArrayList<>(Arrays.asList(emojiArray));
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_emoji, parent, false);
        EmojiHolder holder = new EmojiHolder(mView);

        holder.emojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be set or changed after holders
                // have been created.
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the row's current position rather than its position
                    // when bound, and it is -1 while the adapter has pending changes.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, int position) {
        holder.tvEmoji.setText(listEmoji.get(position));
    }

    @Override
    public int getItemCount() {
        return listEmoji.size();
    }

    public List<String> getListEmoji() {
        return listEmoji;
    }

    public void setListEmoji(List<String> listEmoji) {
        // Only the list reference is stored. getItemCount and onBindViewHolder read the new list
        // from then on.
        this.listEmoji = listEmoji;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        View emojiView;

        TextView tvEmoji;

        public EmojiHolder(View itemView) {
            super(itemView);
            emojiView = itemView;
            tvEmoji = itemView.findViewById(R.id.tv_emoji);
        }
    }

}
