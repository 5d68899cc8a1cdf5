package com.galvenor.wcb.enterprise.wangchat.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.grab.pictureselect.OnItemClickListener;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Search results list; each row's add button reports its position to the listener, then marks
 * itself as added.
 */
public class FriendSearchAdapter extends RecyclerView.Adapter<FriendSearchAdapter.ViewHolder> {

    private static final String TAG = "FriendSearchAdapter";

    private View mView;
    private List<Friend> listFriend;
    private OnItemClickListener onItemClickListener;

    public FriendSearchAdapter(List<Friend> listFriend) {
        this.listFriend = listFriend;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View friendView;
        CircleImageView civUserIcon;
        TextView tvUserName;
        Button addFriend;

        public ViewHolder(View view) {
            super(view);
            friendView = view;
            civUserIcon = view.findViewById(R.id.civ_friend_search_icon);
            tvUserName = view.findViewById(R.id.tv_friend_search_user_name);
            addFriend = view.findViewById(R.id.btn_friend_search);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_friend_search, parent, false);
        ViewHolder holder = new ViewHolder(mView);

        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
                // The button is disabled right after the first tap, so one row cannot send the add
                // request twice.
                holder.addFriend.setText(R.string.friend_added);
                // This state is set on the holder and is not reset in onBindViewHolder, so a
                // recycled row may still show as added for another friend.
                holder.addFriend.setBackgroundColor(mView.getResources().getColor(R.color.grey_6));
                holder.addFriend.setEnabled(false);
                // Tells the friends list to reload so the new contact appears there.
                LiveDataBus.get().with("contact_add", Boolean.class).postValue(true);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Friend friend = listFriend.get(position);
        // 显示用户信息
        holder.tvUserName.setText(friend.getNickName());
        // 加载用户头像
        if (friend.getAvatar() != null && !"".equals(friend.getAvatar())) {
            // Disk caching is turned off so search result avatars are always fetched fresh.
            Glide.with(mView.getContext()).load(friend.getAvatar()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.civUserIcon);
        }
    }

    @Override
    public int getItemCount() {
        return listFriend.size();
    }

    public List<Friend> getListFriend() {
        return this.listFriend;
    }

    /***
     * 刷新数据
     */
    public void resetData(List<Friend> friendList) {
        // Replaces the backing list by reference and redraws every row.
        this.listFriend = friendList;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
