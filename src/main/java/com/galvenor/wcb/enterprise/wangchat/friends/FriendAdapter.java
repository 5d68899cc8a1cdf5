/*
 * Binds a list of Friend rows for a RecyclerView. Each row shows the user name and, when one is
 * present, an avatar that Glide loads using the shared 'glide_signature' preference as part of its
 * cache key. Tapping a row opens the chat for that friend's conversation id. The adapter holds the
 * list by reference, and resetData swaps it out whole, which rebinds every row.
 */
package com.galvenor.wcb.enterprise.wangchat.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatActivity;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    private View mView;
    private List<Friend> friendsList;
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * The adapter keeps the given list object itself, so getData returns that same instance. The
     * list must not be null, because getItemCount reads its size.
     */
    public FriendAdapter(List<Friend> friendsList) {
        this.friendsList = friendsList;
        this.sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View friendView;
        CircleImageView civUserIcon;
        TextView tvUserName;

        public ViewHolder(View view) {
            super(view);
            friendView = view;
            civUserIcon = view.findViewById(R.id.civ_friend_icon);
            tvUserName = view.findViewById(R.id.tv_friend_user_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_friend, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        holder.friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so a click
                // still maps to the right friend after rows were inserted or removed. NO_POSITION
                // means the row is being removed or the data is waiting for a relayout.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Friend friend = friendsList.get(position);
                ChatActivity.actionStart(parent.getContext(), friend.getConversationID());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Friend friend = friendsList.get(position);
        holder.tvUserName.setText(friend.getUserName());
        // Rows with a null or empty avatar clear the image, so a recycled view does not keep the
        // image of an earlier friend.
        if (friend.getAvatar() != null && !"".equals(friend.getAvatar())) {
            // The stored signature becomes part of Glide's cache key, so changing the
            // 'glide_signature' preference makes every avatar load again instead of coming from
            // the cache. An unset preference gives the empty string.
            String signatureString = (String) sharedPreferencesUtils.getData("glide_signature", "");
            Glide.with(mView.getContext()).load(friend.getAvatar()).signature(new ObjectKey(signatureString)).into(holder.civUserIcon);
        } else {
            Glide.with(mView.getContext()).clear(holder.civUserIcon);
        }
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    /**
     * 刷新数据
     */
    public void resetData(List<Friend> friendList) {
        this.friendsList = friendList;
        // No diff is computed, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    public List<Friend> getData() {
        return this.friendsList;
    }
}
