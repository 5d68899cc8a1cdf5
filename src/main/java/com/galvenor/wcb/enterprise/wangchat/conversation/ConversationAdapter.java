/*
 * Lists conversations as rows with an avatar, the conversation name, the time and text of the last
 * message, and an unread-count badge. Tapping a row hides its badge at once and opens ChatActivity
 * for that conversation id. The list is replaced through resetData, which redraws every row.
 * Because holders are reused, each bind sets the badge and the avatar on both branches.
 */
package com.galvenor.wcb.enterprise.wangchat.conversation;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatActivity;
import com.galvenor.wcb.enterprise.wangchat.db.entity.WCBConversation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private List<WCBConversation> listWCBConversation;

    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Holds the most recently inflated row; it supplies the Context for Glide and for starting
     * ChatActivity.
     */
    private View mView;

    public ConversationAdapter(List<WCBConversation> listWCBConversation) {
        this.listWCBConversation = listWCBConversation;
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rl_conversation, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView);

        viewHolder.conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the listener is attached once per holder and the
                // holder is reused for other rows; NO_POSITION means the position is not yet
                // known, and the click is dropped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                WCBConversation wcbConversation = listWCBConversation.get(position);
                // Hides the badge only on the view; if the row is later bound from an object that
                // still has a positive count, the badge shows again.
                viewHolder.tvUnreadMsgNumber.setVisibility(View.INVISIBLE);
                ChatActivity.actionStart(mView.getContext(), wcbConversation.getConversationId());
            }
        });

        return viewHolder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WCBConversation wcbConversation = listWCBConversation.get(position);

        // Both branches set the badge's visibility, so a reused holder whose new count is zero
        // does not keep the previous count.
        if (wcbConversation.getUnReadMsgCount() > 0) {
            // Appending an empty string turns the int into text; passing the int directly would
            // make setText look it up as a string resource id.
            holder.tvUnreadMsgNumber.setText(wcbConversation.getUnReadMsgCount() + "");
            holder.tvUnreadMsgNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnreadMsgNumber.setVisibility(View.INVISIBLE);
        }

        holder.tvUserName.setText(wcbConversation.getConversationNAME());
        holder.tvTime.setText(ConfigUtils.formatDate(wcbConversation.getLastMessageTime()));
        holder.tvMessage.setText(wcbConversation.getLastMessage());

        // An empty user id skips the avatar load and clears the image, so the row does not keep
        // whatever image the reused holder already had.
        if (!"".equals(wcbConversation.getConversationUID())) {

            // Used as the Glide cache key, so changing the stored value forces the avatar to be
            // fetched again for the same URL; the default is an empty string.
            String glideSignature = (String) sharedPreferencesUtils.getData("glide_signature", "");

            Glide.with(mView.getContext())
                    .load(ConfigUtils.getUserIconURL(wcbConversation.getConversationUID()))
                    .signature(new ObjectKey(glideSignature))
                    .into(holder.civUserIcon);
        } else {
            Glide.with(mView.getContext()).clear(holder.civUserIcon);
        }

    }

    @Override
    public int getItemCount() {
        return listWCBConversation.size();
    }

    /**
     * Keeps the given list itself and redraws all rows, since no finer change notification is
     * sent.
     */
    public void resetData(List<WCBConversation> list_newWCBConversation) {
        this.listWCBConversation = list_newWCBConversation;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the row is created, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View conversation;
        CircleImageView civUserIcon;
        TextView tvUnreadMsgNumber;

        TextView tvUserName;
        TextView tvTime;
        ImageView ivMsgState;
        TextView tvMentioned;
        TextView tvMessage;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            conversation = itemView;
            civUserIcon = itemView.findViewById(R.id.civ_conversation_user_icon);
            tvUnreadMsgNumber = itemView.findViewById(R.id.tv_conversation_unread_msg_number);
            tvUserName = itemView.findViewById(R.id.tv_conversation_user_name);
            tvTime = itemView.findViewById(R.id.tv_conversation_time);
            ivMsgState = itemView.findViewById(R.id.iv_conversation_msg_state);
            tvMentioned = itemView.findViewById(R.id.tv_conversation_mentioned);
            tvMessage = itemView.findViewById(R.id.tv_conversation_message);
        }
    }

}
