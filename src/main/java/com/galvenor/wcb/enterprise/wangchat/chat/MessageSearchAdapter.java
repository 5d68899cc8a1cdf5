/*
 * Shows message search results as rows with the sender's avatar, display name, formatted send time
 * and an excerpt in which the search keyword is highlighted. The list comes in through the
 * constructor or resetData, and the keyword comes in through setKeyword. Tapping a row looks up
 * its current position and opens ChatHistoryActivity with that message's conversation id and
 * message id. The excerpt is the text of a text message or the address of a location message, and
 * it is cut and highlighted only after the content view has been laid out.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.StringUtils;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Message;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageSearchAdapter extends RecyclerView.Adapter<MessageSearchAdapter.MessageViewHolder> {
    private static final String TAG = "MessageSearchAdapter";

    private Context context;
    private List<Message> messageList;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Read inside the posted Runnable when it runs, not when the row is bound, so a row uses
     * whatever keyword is current at that moment.
     */
    private String keyword;

    /**
     * Holds the most recently inflated row; binding uses it only to get a Context for Glide.
     */
    private View mView;

    public MessageSearchAdapter(Context context, List<Message> messageList) {
        this.context = context;
        this.messageList = messageList;
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

    }

    /**
     * Only stores the keyword; rows already shown keep their old highlighting until they are bound
     * again, for example after resetData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_search, parent, false);
        MessageViewHolder messageViewHolder = new MessageViewHolder(mView);

        messageViewHolder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time because the listener is attached once
                // per holder, and the holder is reused for other rows.
                int position = messageViewHolder.getAdapterPosition();
                // NO_POSITION is returned while the holder's position cannot be determined, such
                // as after a full data change before the next layout; the click is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Message message = messageList.get(position);
                EMMessage emMessage = message.getMessage();
                ChatHistoryActivity.actionStart(context, emMessage.conversationId(), emMessage.getMsgId());
            }
        });

        return messageViewHolder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message message = messageList.get(position);

        EMMessage emMessage = message.getMessage();
        EMMessageBody emMessageBody = emMessage.getBody();

        // Used as the Glide cache key for avatars, so changing the stored value makes Glide fetch
        // the avatar again instead of reusing the cached image for the same URL.
        String glideSignature = (String) sharedPreferencesUtils.getData("glide_signature", "");

        holder.tvMessageTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
        holder.tvUserName.setText(message.getMsgWCBName());

        Glide.with(mView.getContext())
                .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                .signature(new ObjectKey(glideSignature))
                .into(holder.civUserIcon);

        String messageContent;

        // Only text and location messages give an excerpt here; every other type shows an empty
        // string.
        switch (emMessage.getType()) {
            case TXT:
                messageContent = ((EMTextMessageBody) emMessageBody).getMessage();
                break;
            case LOCATION:
                messageContent = ((EMLocationMessageBody) emMessageBody).getAddress();
                break;
            default:
                messageContent = "";
                break;
        }

        String finalMessageContent = messageContent;

        // Width is only known after layout, so shorten and highlight once the view is measured
        holder.tvMessageContent.post(new Runnable() {
            @Override
            public void run() {
                // getWidth returns the laid-out width only after layout, which is why this runs in
                // a posted Runnable; the helper gets the view, the full content, the keyword and
                // that width.
                String subContent = StringUtils.ellipsizeString(holder.tvMessageContent, finalMessageContent, keyword, holder.tvMessageContent.getWidth());
                SpannableStringBuilder stringBuilder = StringUtils.highLightKeyword(context, subContent, keyword);

                // A null result falls back to the full, unshortened content with no highlighting.
                if (stringBuilder != null) {
                    holder.tvMessageContent.setText(stringBuilder);
                } else {
                    holder.tvMessageContent.setText(finalMessageContent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Keeps the given list itself and redraws every row, since no finer change notification is
     * sent.
     */
    public void resetData(List<Message> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }


    static class MessageViewHolder extends RecyclerView.ViewHolder {
        View messageView;
        CircleImageView civUserIcon;
        TextView tvUserName;
        TextView tvMessageTime;
        TextView tvMessageContent;
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView;
            civUserIcon = itemView.findViewById(R.id.civ_message_search_user_icon);
            tvUserName = itemView.findViewById(R.id.tv_message_search_user_name);
            tvMessageTime = itemView.findViewById(R.id.tv_message_search_msg_time);
            tvMessageContent = itemView.findViewById(R.id.tv_message_search_content);
        }
    }
}
