/*
 * Binds friend search results to rows that show a nick name, an avatar and an add button. The set
 * of added user ids lives in the adapter, not in the Friend objects, so it survives resetData.
 * onBindViewHolder derives the button's text, background and enabled state from that set on every
 * bind. A click notifies the listener first, then posts 'contact_add' on LiveDataBus so the friend
 * list reloads.
 */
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Search results list; each row's add button reports its position to the listener, then marks
 * itself as added; a row shows as added each friend added from this list.
 */
public class FriendSearchAdapter extends RecyclerView.Adapter<FriendSearchAdapter.ViewHolder> {

    private static final String TAG = "FriendSearchAdapter";

    private View mView;
    private List<Friend> listFriend;
    private OnItemClickListener onItemClickListener;
    /** the user ids of the friends added from this list */
    private final Set<String> addedUserIds = new HashSet<>();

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
                // The position is taken at click time, so it matches the current list even if rows
                // moved after binding.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onItemClickListener != null) {
                    // The listener receives the adapter position, not the Friend itself; it can
                    // look the friend up through getListFriend().
                    onItemClickListener.onItemClick(v, position);
                }
                // Added state is recorded by user id, so a friend keeps it at whatever position a
                // later list puts them. A null user id is stored too, after which every friend
                // with a null id shows as added.
                addedUserIds.add(listFriend.get(position).getUserId());
                holder.addFriend.setText(R.string.friend_added);
                // onBindViewHolder sets this state again for the friend a row shows, so a
                // recycled row does not carry it to another friend.
                holder.addFriend.setBackgroundColor(mView.getResources().getColor(R.color.grey_6));
                holder.addFriend.setEnabled(false);
                // postValue delivers on the main thread later, so observers see the event after
                // this click handler has returned.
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
        boolean added = addedUserIds.contains(friend.getUserId());
        holder.addFriend.setText(added ? R.string.friend_added : R.string.add);
        // When added, the background is set from a colour resource; otherwise it is set from a
        // drawable. Either way setBackgroundResource replaces the colour the click handler set.
        holder.addFriend.setBackgroundResource(added ? R.color.grey_6 : R.drawable.bg_button);
        holder.addFriend.setEnabled(!added);
        // 加载用户头像
        if (friend.getAvatar() != null && !"".equals(friend.getAvatar())) {
            // Disk caching is off while the memory cache stays on, so a bind loads the avatar
            // again unless memory still holds it.
            Glide.with(mView.getContext()).load(friend.getAvatar()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.civUserIcon);
        } else {
            Glide.with(mView.getContext()).clear(holder.civUserIcon);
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
        // Replacing the list leaves addedUserIds as it is, so results from a new search still show
        // earlier additions as added.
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
