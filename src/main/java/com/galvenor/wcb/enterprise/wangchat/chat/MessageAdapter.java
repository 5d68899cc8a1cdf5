/*
 * Renders a chat conversation as RecyclerView rows, picking one of eight layouts from whether the
 * current user sent each message and whether it is text, voice, image or location. getItemViewType
 * chooses the code, onCreateViewHolder inflates the layout and attaches click handlers that find
 * their message by adapter position at click time, and onBindViewHolder fills in time, avatar and
 * content. Sent rows show delivery state, first from the message's status at bind time and then
 * from LiveDataBus events keyed by message id. The message list is shared with the caller;
 * updateData and updateDataSingle append to it and resetData replaces it.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.GlideEngine;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;
import com.galvenor.wcb.enterprise.wangchat.common.ChatVoicePlayer;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Message;
import com.galvenor.wcb.enterprise.wangchat.map.MapChooseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are created with their listeners once and then reused across positions, so every
 * listener looks up its message at click time instead of keeping the one it was created with.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: the list given to the constructor or resetData is the same object this
     * adapter reads and appends to, so any change made to it elsewhere must be followed by a
     * notify call or RecyclerView's positions fall out of step with it.
     */
    private List<Message> listMessage;
    /**
     * Supplies the stored Glide signature string, which is read again on every bind.
     */
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Used for the voice player, the picture previewer, the map screen and the LiveData observers;
     * the click handlers cast it to Activity and onBindViewHolder casts it to LifecycleOwner, so
     * it must be an Activity that implements LifecycleOwner.
     */
    private Context context;

    /**
     * Overwritten by each newly inflated row; onBindViewHolder takes the Glide request's context
     * from it, so avatar and image loads are tied to the context of whichever row was inflated
     * last.
     */
    private View mView;

    /**
     * Compared with each message's sender in getItemViewType to choose a send or receive layout;
     * it must be non-null, since equals is called on it.
     */
    private String currentUserHXID;

    /**
     * View type codes: sent rows use the odd values 1, 3, 5 and 7, and the received row for the
     * same content kind uses the even value one above. onCreateViewHolder and getItemViewType must
     * agree on these values.
     */
    private final int SEND_TYPE_TEXT = 1;
    private final int RECEIVE_TYPE_TEXT = 2;

    private final int SEND_TYPE_VOICE = 3;
    private final int RECEIVE_TYPE_VOICE = 4;

    private final int SEND_TYPE_PICTURE = 5;
    private final int RECEIVE_TYPE_PICTURE = 6;

    private final int SEND_TYPE_LOCATION = 7;
    private final int RECEIVE_TYPE_LOCATION = 8;

    /**
     * Row for a sent text message; besides the content, it carries the delivered label, the
     * spinner and the retry icon whose visibility shows send state.
     */
    public static class SendViewHolder extends RecyclerView.ViewHolder{
        View sendView;
        TextView tvSendTime;
        TextView tvSendMessage;
        CircleImageView civSendUserIcon;
        TextView tvSendAck;
        TextView tvSendDelivered;

        ImageView ivSendStatus;
        ProgressBar pbSend;

        /**
         * Each child view is looked up once here, so binds and click handlers reuse these
         * references instead of searching the row again.
         */
        public SendViewHolder(@NonNull View itemView) {
            super(itemView);
            sendView = itemView;
            tvSendTime = itemView.findViewById(R.id.tv_message_send_time);
            tvSendMessage = itemView.findViewById(R.id.tv_message_send_content);
            civSendUserIcon = itemView.findViewById(R.id.civ_message_send_user_icon);
            tvSendAck = itemView.findViewById(R.id.tv_message_txt_send_ack);
            tvSendDelivered = itemView.findViewById(R.id.tv_message_txt_send_delivered);
            ivSendStatus = itemView.findViewById(R.id.iv_message_txt_send_status);
            pbSend = itemView.findViewById(R.id.pb_message_txt_send);
        }
    }

    /**
     * Row for a received text message: time, text and sender avatar only, with no send-state
     * views.
     */
    public static class ReceiveViewHolder extends RecyclerView.ViewHolder{
        View receiveView;
        TextView tvReceiveTime;
        TextView tvReceiveMessage;
        CircleImageView civReceiveUserIcon;

        public ReceiveViewHolder(@NonNull View itemView) {
            super(itemView);
            receiveView = itemView;
            tvReceiveTime = itemView.findViewById(R.id.tv_message_receive_time);
            tvReceiveMessage = itemView.findViewById(R.id.tv_message_receive_content);
            civReceiveUserIcon = itemView.findViewById(R.id.civ_message_receive_user_icon);
        }
    }

    /**
     * Row for a sent voice message; the bubble layout is the click target for playback and ivVoice
     * holds the play animation.
     */
    public static class SendVoiceHolder extends RecyclerView.ViewHolder{
        View sendVoiceView;
        TextView tvSendVoiceTime;
        TextView tvVoiceLength;
        TextView tvSendAck;
        TextView tvSendDelivered;
        TextView tvSendConversationId;

        CircleImageView civSendVoiceUserIcon;
        ProgressBar pbSend;

        ImageView ivVoice;
        ImageView ivUnread;

        ImageView ivSendStatus;

        ConstraintLayout clSendBubble;

        public SendVoiceHolder(@NonNull View itemView) {
            super(itemView);
            sendVoiceView = itemView;
            tvSendVoiceTime = itemView.findViewById(R.id.tv_message_voice_send_time);
            tvVoiceLength = itemView.findViewById(R.id.tv_message_voice_send_length);
            tvSendAck = itemView.findViewById(R.id.tv_message_voice_send_ack);
            tvSendDelivered = itemView.findViewById(R.id.tv_message_voice_send_delivered);
            tvSendConversationId = itemView.findViewById(R.id.tv_message_voice_send_conversationId);
            civSendVoiceUserIcon = itemView.findViewById(R.id.civ_message_voice_send_user_icon);
            pbSend = itemView.findViewById(R.id.pb_message_voice_send);
            ivVoice = itemView.findViewById(R.id.iv_message_send_voice);
            ivUnread = itemView.findViewById(R.id.iv_message_voice_send_unread_voice);
            ivSendStatus = itemView.findViewById(R.id.msg_message_voice_send_status);
            clSendBubble = itemView.findViewById(R.id.cl_message_voice_send_bubble);
        }
    }

    /**
     * Row for a received voice message; ivUnread is the dot marking a clip that has not been
     * played yet.
     */
    public static class ReceiveVoiceHolder extends RecyclerView.ViewHolder{
        View receiveVoiceView;
        TextView tvReceiveVoiceTime;
        TextView tvVoiceLength;
        TextView tvReceiveConversationId;

        CircleImageView civReceiveVoiceUserIcon;
        ProgressBar pbReceive;

        ImageView ivVoice;
        ImageView ivUnread;

        ConstraintLayout clReceiveBubble;

        public ReceiveVoiceHolder(@NonNull View itemView) {
            super(itemView);
            receiveVoiceView = itemView;
            tvReceiveVoiceTime = itemView.findViewById(R.id.tv_message_voice_receive_time);
            tvVoiceLength = itemView.findViewById(R.id.tv_message_voice_receive_length);
            tvReceiveConversationId = itemView.findViewById(R.id.tv_message_voice_receive_conversationId);
            civReceiveVoiceUserIcon = itemView.findViewById(R.id.civ_message_voice_receive_user_icon);
            ivVoice = itemView.findViewById(R.id.iv_message_voice_receive_voice);
            ivUnread = itemView.findViewById(R.id.iv_message_voice_receive_unread_voice);
            pbReceive = itemView.findViewById(R.id.pb_message_voice_receive);
            clReceiveBubble = itemView.findViewById(R.id.cl_message_voice_receive_bubble);
        }
    }

    /**
     * Row for a sent image; the success and error observers hide tvPercentage, but showSendState
     * does not touch it.
     */
    public static class SendPictureHolder extends RecyclerView.ViewHolder {
        View sendPictureView;
        TextView tvSendPictureTime;
        TextView tvPercentage;
        TextView tvSendAck;
        TextView tvSendDelivered;
        TextView tvSendConversationId;

        CircleImageView civSendPictureUserIcon;
        ProgressBar pbSendProgress;

        ImageView ivPictureShow;
        ImageView ivSendStatus;

        ConstraintLayout clSendBubble;

        /**
         * The progress bar id is shared with the received-image layout; each lookup is scoped to
         * its own inflated row, so the two do not collide.
         */
        public SendPictureHolder(@NonNull View itemView) {
            super(itemView);
            sendPictureView = itemView;
            civSendPictureUserIcon = itemView.findViewById(R.id.civ_message_picture_send_user_icon);
            tvSendPictureTime = itemView.findViewById(R.id.tv_message_picture_send_time);
            tvPercentage = itemView.findViewById(R.id.tv_message_picture_send_progress);
            tvSendAck = itemView.findViewById(R.id.tv_message_picture_send_ack);
            tvSendDelivered = itemView.findViewById(R.id.tv_message_picture_send_delivered);
            tvSendConversationId = itemView.findViewById(R.id.tv_message_picture_send_conversationId);
            ivPictureShow = itemView.findViewById(R.id.iv_message_picture_send_picture);
            ivSendStatus = itemView.findViewById(R.id.iv_message_picture_send_status);
            pbSendProgress = itemView.findViewById(R.id.progress_bar);
            clSendBubble = itemView.findViewById(R.id.cl_message_picture_send_bubble);
        }
    }

    /**
     * Row for a received image, showing its thumbnail; tapping the bubble opens a preview of the
     * remote image.
     */
    public static class ReceivePictureHolder extends RecyclerView.ViewHolder {
        View receivePictureView;
        TextView tvReceivePictureTime;
        TextView tvPercentage;
        TextView tvReceiveConversationId;

        CircleImageView civReceivePictureUserIcon;
        ProgressBar pbReceiveProgress;

        ImageView ivPictureShow;

        ConstraintLayout clReceiveBubble;

        public ReceivePictureHolder(@NonNull View itemView) {
            super(itemView);
            receivePictureView = itemView;
            civReceivePictureUserIcon = itemView.findViewById(R.id.civ_message_picture_receive_user_icon);
            tvReceivePictureTime = itemView.findViewById(R.id.tv_message_picture_receive_time);
            tvPercentage = itemView.findViewById(R.id.percentage);
            tvReceiveConversationId = itemView.findViewById(R.id.tv_message_picture_receive_conversationId);
            ivPictureShow = itemView.findViewById(R.id.iv_message_picture_receive_picture);
            pbReceiveProgress = itemView.findViewById(R.id.progress_bar);
            clReceiveBubble = itemView.findViewById(R.id.cl_message_picture_receive_bubble);
        }
    }

    /**
     * Row for a sent location; the bind fills tvLocation with the body's address.
     */
    static class SendLocationHolder extends RecyclerView.ViewHolder{
        View sendLocationView;
        TextView tvSendLocationTime;
        TextView tvLocationName;
        TextView tvLocation;
        TextView tvSendAck;
        TextView tvSendDelivered;
        TextView tvSendConversationId;

        CircleImageView civSendLocationUserIcon;
        ProgressBar pbSendProgress;

        ImageView ivSendStatus;

        ConstraintLayout clSendBubble;

        public SendLocationHolder(@NonNull View itemView) {
            super(itemView);
            sendLocationView = itemView;
            civSendLocationUserIcon = itemView.findViewById(R.id.civ_message_location_send_user_icon);
            tvSendLocationTime = itemView.findViewById(R.id.tv_message_location_send_time);
            tvLocationName = itemView.findViewById(R.id.tv_location_name_send);
            tvLocation = itemView.findViewById(R.id.tv_location_send);
            tvSendAck = itemView.findViewById(R.id.tv_message_location_send_ack);
            tvSendDelivered = itemView.findViewById(R.id.tv_message_location_send_delivered);
            tvSendConversationId = itemView.findViewById(R.id.tv_message_location_send_conversationId);
            ivSendStatus = itemView.findViewById(R.id.iv_message_location_send_status);
            pbSendProgress = itemView.findViewById(R.id.pb_message_location_send);
            clSendBubble = itemView.findViewById(R.id.cl_message_location_send_bubble);
        }
    }

    /**
     * Row for a received location; tapping the bubble opens the map screen at the stored
     * coordinates.
     */
    static class ReceiveLocationHolder extends RecyclerView.ViewHolder{
        View receiveLocationView;
        TextView tvReceiveLocationTime;
        TextView tvLocationName;
        TextView tvLocation;
        TextView tvReceiveConversationId;

        CircleImageView civReceiveLocationUserIcon;

        ConstraintLayout clReceiveBubble;

        public ReceiveLocationHolder(@NonNull View itemView) {
            super(itemView);
            receiveLocationView = itemView;
            civReceiveLocationUserIcon = itemView.findViewById(R.id.civ_message_location_receive_user_icon);
            tvReceiveLocationTime = itemView.findViewById(R.id.tv_message_location_receive_time);
            tvLocationName = itemView.findViewById(R.id.tv_location_name_receive);
            tvLocation = itemView.findViewById(R.id.tv_location_receive);
            tvReceiveConversationId = itemView.findViewById(R.id.tv_message_location_receive_conversationId);
            clReceiveBubble = itemView.findViewById(R.id.cl_message_location_receive_bubble);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null, so the constructor and resetData need a non-null list.
        return listMessage.size();
    }

    /**
     * Inflates the layout for viewType and wires the listeners once per holder. Each listener
     * reads holder.getAdapterPosition() when clicked rather than capturing a position, because a
     * recycled holder is later bound to other positions. NO_POSITION, returned while the holder's
     * item has been removed or an update is pending, makes the click do nothing. Any viewType not
     * matched by the earlier branches falls to the final branch and gets the received-location
     * layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (SEND_TYPE_TEXT == viewType) {
            // Inflated with attachToRoot false so RecyclerView attaches the row itself, while the
            // parent still supplies the layout params.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_send, parent, false);
            final SendViewHolder holder = new SendViewHolder(mView);
            // The retry icon resubmits the same EMMessage object to the chat manager; the row
            // learns the new outcome only through the bus observers registered in
            // onBindViewHolder.
            holder.ivSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMClient.getInstance().chatManager().sendMessage(message.getMessage());
                }
            });
            return holder;
        } else if (RECEIVE_TYPE_TEXT == viewType) {
            // Received text rows have no clickable views, so the holder is returned as is.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_receive, parent, false);
            final ReceiveViewHolder holder = new ReceiveViewHolder(mView);
            return holder;
        }else if (SEND_TYPE_VOICE == viewType){
            // Sent voice rows get two handlers: the retry icon resends the message and the bubble
            // toggles playback.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_voice_send, parent, false);
            final SendVoiceHolder holder = new SendVoiceHolder(mView);
            holder.ivSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMClient.getInstance().chatManager().sendMessage(message.getMessage());
                }
            });
            // Tapping the bubble starts playback if the shared ChatVoicePlayer is idle, or
            // otherwise stops whatever it is playing, so a tap on any voice row during playback
            // acts as stop.
            holder.clSendBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    // The icon is switched to the animated drawable before getDrawable is read,
                    // since the cast to AnimationDrawable below needs that resource in place.
                    holder.ivVoice.setImageResource(R.drawable.voice_to_icon);
                    final AnimationDrawable voiceAnimation;
                    if (!ChatVoicePlayer.getInstance(context).isPlaying()) {
                        voiceAnimation = (AnimationDrawable) holder.ivVoice.getDrawable();
                        voiceAnimation.start();
                        // The completion callback stops this row's animation and restores the
                        // static sent-voice icon; it refers to the holder, not to a position, so
                        // it updates whatever message the holder shows when playback ends.
                        ChatVoicePlayer.getInstance(context).play(message.getMessage(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (voiceAnimation != null){
                                    voiceAnimation.stop();
                                }
                                holder.ivVoice.setImageResource(R.drawable.iv_chat_voice_send_playing);
                            }
                        });
                    } else {
                        // A clip that is already playing, from this row or another, is stopped
                        // instead of a new one being started.
                        ChatVoicePlayer.getInstance(context).stop();
                    }
                }
            });
            return holder;
        } else if (RECEIVE_TYPE_VOICE == viewType) {
            // Received voice rows have only the bubble handler, because their layout has no retry
            // icon.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_voice_receive, parent, false);
            final ReceiveVoiceHolder holder = new ReceiveVoiceHolder(mView);
            holder.clReceiveBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    // The unread dot is hidden on every tap, while the message is marked as read
                    // only in the branch that starts playback.
                    holder.ivUnread.setVisibility(View.INVISIBLE);
                    holder.ivVoice.setImageResource(R.drawable.voice_from_icon);
                    final AnimationDrawable voiceAnimation;
                    if (!ChatVoicePlayer.getInstance(context).isPlaying()) {
                        voiceAnimation = (AnimationDrawable) holder.ivVoice.getDrawable();
                        voiceAnimation.start();
                        // Clears the SDK message's unread flag on the same object that later binds
                        // read through isUnread, so the dot stays hidden when the row is bound
                        // again.
                        message.getMessage().setUnread(false);
                        ChatVoicePlayer.getInstance(context).play(message.getMessage(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (voiceAnimation != null){
                                    voiceAnimation.stop();
                                }
                                holder.ivVoice.setImageResource(R.drawable.iv_chat_voice_receive_playing);
                            }
                        });
                    } else {
                        ChatVoicePlayer.getInstance(context).stop();
                    }
                }
            });
            return holder;
        } else if (SEND_TYPE_PICTURE == viewType) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_picture_send, parent, false);
            final SendPictureHolder holder = new SendPictureHolder(mView);
            // Same resend as the text row's retry icon.
            holder.ivSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMClient.getInstance().chatManager().sendMessage(message.getMessage());
                }
            });
            // Previews the sent image from its local file path in PictureSelector's external
            // viewer, passing a one-item list opened at index 0.
            holder.clSendBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    String localUrl;
                    EMMessageBody emMessageBody;
                    emMessageBody = message.getMessage().getBody();
                    // The cast to EMImageMessageBody relies on getItemViewType, which gives
                    // SEND_TYPE_PICTURE only to IMAGE messages.
                    localUrl = ((EMImageMessageBody) emMessageBody).getLocalUrl();
                    LocalMedia media = new LocalMedia();
                    media.setPath(localUrl);
                    List<LocalMedia> medias = new ArrayList<>();
                    medias.add(media);
                    PictureSelector
                            .create((Activity)context)
                            .themeStyle(R.style.picture_default_style)
                            .isNotPreviewDownload(false)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(0, medias);
                }
            });
            return holder;
        } else if (RECEIVE_TYPE_PICTURE == viewType) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_picture_receive, parent, false);
            final ReceivePictureHolder holder = new ReceivePictureHolder(mView);
            // Same preview as for sent images, except that the path given is the body's remote URL
            // instead of a local file.
            holder.clReceiveBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMImageMessageBody emMessageBody = (EMImageMessageBody) message.getMessage().getBody();
                    String remoteUrl = emMessageBody.getRemoteUrl();
                    LocalMedia media = new LocalMedia();
                    media.setPath(remoteUrl);
                    List<LocalMedia> medias = new ArrayList<>();
                    medias.add(media);
                    PictureSelector
                            .create((Activity)context)
                            .themeStyle(R.style.picture_default_style)
                            .isNotPreviewDownload(false)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(0, medias);
                }
            });
            return holder;
        } else if (SEND_TYPE_LOCATION == viewType) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_location_send, parent, false);
            final SendLocationHolder holder = new SendLocationHolder(mView);
            // Same resend as the text row's retry icon.
            holder.ivSendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMClient.getInstance().chatManager().sendMessage(message.getMessage());
                }
            });
            // Reads latitude, longitude and address from the location body at click time and opens
            // MapChooseActivity with them.
            holder.clSendBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMMessageBody body = message.getMessage().getBody();
                    double latitude = ((EMLocationMessageBody) body).getLatitude();
                    double longitude = ((EMLocationMessageBody) body).getLongitude();
                    String address = ((EMLocationMessageBody) body).getAddress();

                    MapChooseActivity.actionStart(context, latitude, longitude, address);
                }
            });
            return holder;
        } else {
            // Reached for RECEIVE_TYPE_LOCATION and for any other value; getItemViewType produces
            // only the eight defined codes.
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_message_location_receive, parent, false);
            final ReceiveLocationHolder holder = new ReceiveLocationHolder(mView);
            holder.clReceiveBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message message = listMessage.get(position);
                    EMMessageBody body = message.getMessage().getBody();
                    double latitude = ((EMLocationMessageBody) body).getLatitude();
                    double longitude = ((EMLocationMessageBody) body).getLongitude();
                    String address = ((EMLocationMessageBody) body).getAddress();

                    MapChooseActivity.actionStart(context, latitude, longitude, address);
                }
            });
            return holder;
        }
    }

    /**
     * Fills the holder for the given position from its Message's EMMessage. Each branch sets time
     * and avatar, then the content; send branches also apply showSendState and, on the holder's
     * first bind only, register three bus observers. The holder's runtime class selects the
     * branch, and that class came from the view type getItemViewType returned for this position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = listMessage.get(position);
        EMMessage emMessage = message.getMessage();
        EMMessageBody body = emMessage.getBody();

        // Read from shared preferences on every bind and passed to Glide as an ObjectKey
        // signature, so storing a new value makes Glide treat its cached avatars as different
        // entries and load them again.
        String signatureString= (String) sharedPreferencesUtils.getData("glide_signature", "");
        // A send row shows its message's own send state, and its holder's status observers below
        // are registered at the holder's first bind only; they follow the message the holder shows
        // now, whose id is kept as the row's tag.
        EMMessage.Status status = emMessage.status();
        // Must be read before the setTag below: on a first bind the tag is still null, so
        // observing is false and the observers are registered; each later bind finds the previous
        // message id there and skips them.
        boolean observing = holder.itemView.getTag() != null;
        // Overwritten on every bind, for send and receive rows alike, so the observers compare
        // events against the message shown now. Example: a holder first bound to id A and then
        // rebound to id B ignores a later "A" event and reacts to "B".
        holder.itemView.setTag(emMessage.getMsgId());
        // Each branch casts body to the message-body type that matches its holder, as set up by
        // getItemViewType.
        if (holder instanceof SendViewHolder) {
            ((SendViewHolder) holder).tvSendTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            ((SendViewHolder) holder).tvSendMessage.setText(((EMTextMessageBody) body).getMessage());
            // The avatar is loaded only when the message has a non-empty app user id; ConfigUtils
            // builds the image URL from that id.
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((SendViewHolder) holder).civSendUserIcon);
            }

            // Sets the state views from the message's status at bind time, so a recycled holder
            // does not keep the state of the message it showed before.
            showSendState(status, ((SendViewHolder) holder).tvSendDelivered, ((SendViewHolder) holder).pbSend, ((SendViewHolder) holder).ivSendStatus);
            // Later binds return here after the shared views are filled; any code added below this
            // point in a send branch runs only on the holder's first bind.
            if (observing) {
                return;
            }

            // Send-state updates come in over the bus as message ids. Each observer reacts only to
            // the id of the message its holder shows. Because they are tied to the context as
            // LifecycleOwner, LiveData drops them when that owner is destroyed, and the context must
            // therefore implement LifecycleOwner.
            LiveDataBus.get().with("message_success", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                // On success, the delivered label shows and both the spinner and the retry icon
                // are hidden.
                @Override
                public void onChanged(String s) {
                    // Events are message ids and must be non-null, since equals is called on them;
                    // the comparison uses the tag set at the most recent bind.
                    if (s.equals(holder.itemView.getTag())){
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendViewHolder) holder).tvSendDelivered.setVisibility(View.VISIBLE);
                                ((SendViewHolder) holder).ivSendStatus.setVisibility(View.GONE);
                                ((SendViewHolder) holder).pbSend.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            // On error, the spinner hides and the retry icon shows; the delivered label is left as
            // it was.
            LiveDataBus.get().with("message_error", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())){
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendViewHolder) holder).pbSend.setVisibility(View.GONE);
                                ((SendViewHolder) holder).ivSendStatus.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            // On progress, the retry icon hides and the spinner shows, leaving the delivered label
            // unchanged.
            LiveDataBus.get().with("message_progress", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())){
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendViewHolder) holder).ivSendStatus.setVisibility(View.GONE);
                                ((SendViewHolder) holder).pbSend.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        } else if (holder instanceof ReceiveViewHolder) {
            ((ReceiveViewHolder) holder).tvReceiveTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            ((ReceiveViewHolder) holder).tvReceiveMessage.setText(((EMTextMessageBody) body).getMessage());
            // Received rows load the sender's avatar under the same non-empty id rule and have no
            // send-state or observer logic.
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((ReceiveViewHolder) holder).civReceiveUserIcon);
            }
        } else if (holder instanceof SendVoiceHolder) {
            ((SendVoiceHolder) holder).tvSendVoiceTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            ((SendVoiceHolder) holder).tvVoiceLength.setText(""+((EMVoiceMessageBody) body).getLength());
            // The voice length is concatenated into a String because setText with a bare int would
            // be read as a string resource id.
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((SendVoiceHolder) holder).civSendVoiceUserIcon);
            }
            // Same three-way state display as text rows, using the voice row's spinner and retry
            // icon.
            showSendState(status, ((SendVoiceHolder) holder).tvSendDelivered, ((SendVoiceHolder) holder).pbSend, ((SendVoiceHolder) holder).ivSendStatus);
            if (observing) {
                return;
            }
            // Voice rows mirror the text rows' three observers: success shows the delivered label
            // and hides the spinner and the retry icon, error shows the retry icon, and progress
            // shows the spinner.
            LiveDataBus.get().with("message_success", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendVoiceHolder) holder).pbSend.setVisibility(View.GONE);
                                ((SendVoiceHolder) holder).tvSendDelivered.setVisibility(View.VISIBLE);
                                ((SendVoiceHolder) holder).ivSendStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            LiveDataBus.get().with("message_error", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendVoiceHolder) holder).pbSend.setVisibility(View.GONE);
                                ((SendVoiceHolder) holder).ivSendStatus.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            LiveDataBus.get().with("message_progress", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendVoiceHolder) holder).pbSend.setVisibility(View.VISIBLE);
                                ((SendVoiceHolder) holder).ivSendStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } else if (holder instanceof ReceiveVoiceHolder) {
            ((ReceiveVoiceHolder) holder).tvReceiveVoiceTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            ((ReceiveVoiceHolder) holder).tvVoiceLength.setText(""+((EMVoiceMessageBody) body).getLength());
            // Visibility is set both ways on every bind, because a recycled holder may still show
            // the dot from a message already played.
            if (emMessage.isUnread()){
                ((ReceiveVoiceHolder) holder).ivUnread.setVisibility(View.VISIBLE);
            } else {
                ((ReceiveVoiceHolder) holder).ivUnread.setVisibility(View.GONE);
            }
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((ReceiveVoiceHolder) holder).civReceiveVoiceUserIcon);
            }
        } else if (holder instanceof SendPictureHolder) {
            ((SendPictureHolder) holder).tvSendPictureTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((SendPictureHolder) holder).civSendPictureUserIcon);
            }
            // The sent image is shown from the body's local URI and loaded without a signature, so
            // Glide caches it by that URI alone.
            Glide.with(mView.getContext())
                    .load(((EMImageMessageBody) body).getLocalUri())
                    .into(((SendPictureHolder) holder).ivPictureShow);

            // tvPercentage is not touched here; only the success and error observers hide it.
            showSendState(status, ((SendPictureHolder) holder).tvSendDelivered, ((SendPictureHolder) holder).pbSendProgress, ((SendPictureHolder) holder).ivSendStatus);
            if (observing) {
                return;
            }

            // On this row, success and error also hide tvPercentage, unlike the other send rows,
            // which have no percentage label.
            LiveDataBus.get().with("message_success", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendPictureHolder) holder).pbSendProgress.setVisibility(View.GONE);
                                ((SendPictureHolder) holder).tvSendDelivered.setVisibility(View.VISIBLE);
                                ((SendPictureHolder) holder).tvPercentage.setVisibility(View.GONE);
                                ((SendPictureHolder) holder).ivSendStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            LiveDataBus.get().with("message_error", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendPictureHolder) holder).pbSendProgress.setVisibility(View.GONE);
                                ((SendPictureHolder) holder).tvPercentage.setVisibility(View.GONE);
                                ((SendPictureHolder) holder).ivSendStatus.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            // On progress, the retry icon hides and the spinner shows, as on the other send rows.
            LiveDataBus.get().with("message_progress", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendPictureHolder) holder).ivSendStatus.setVisibility(View.GONE);
                                ((SendPictureHolder) holder).pbSendProgress.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        } else if (holder instanceof ReceivePictureHolder) {
            ((ReceivePictureHolder) holder).tvReceivePictureTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((ReceivePictureHolder) holder).civReceivePictureUserIcon);
            }
            // Received images show the body's thumbnail URL here, while the preview opened from
            // the bubble uses the remote URL.
            Glide.with(mView.getContext())
                    .load(((EMImageMessageBody) body).getThumbnailUrl())
                    .into(((ReceivePictureHolder) holder).ivPictureShow);
        } else if (holder instanceof SendLocationHolder) {
            ((SendLocationHolder) holder).tvSendLocationTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((SendLocationHolder) holder).civSendLocationUserIcon);
            }
            ((SendLocationHolder) holder).tvLocation.setText(((EMLocationMessageBody) body).getAddress());
            // Location rows show the address in tvLocation; this bind does not set tvLocationName.
            showSendState(status, ((SendLocationHolder) holder).tvSendDelivered, ((SendLocationHolder) holder).pbSendProgress, ((SendLocationHolder) holder).ivSendStatus);
            if (observing) {
                return;
            }

            // Same observer set as the voice row, driving the location row's spinner, delivered
            // label and retry icon.
            LiveDataBus.get().with("message_success", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendLocationHolder) holder).pbSendProgress.setVisibility(View.GONE);
                                ((SendLocationHolder) holder).tvSendDelivered.setVisibility(View.VISIBLE);
                                ((SendLocationHolder) holder).ivSendStatus.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            LiveDataBus.get().with("message_error", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendLocationHolder) holder).pbSendProgress.setVisibility(View.GONE);
                                ((SendLocationHolder) holder).ivSendStatus.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            LiveDataBus.get().with("message_progress", String.class).observe((LifecycleOwner) context, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (s.equals(holder.itemView.getTag())) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((SendLocationHolder) holder).ivSendStatus.setVisibility(View.GONE);
                                ((SendLocationHolder) holder).pbSendProgress.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        } else if (holder instanceof ReceiveLocationHolder) {
            ((ReceiveLocationHolder) holder).tvReceiveLocationTime.setText(ConfigUtils.formatDate(emMessage.getMsgTime()));
            // Received location rows show time, avatar and address, and they register no
            // observers.
            if (!"".equals(message.getMsgWCBUserId())){
                Glide.with(mView.getContext())
                        .load(ConfigUtils.getUserIconURL(message.getMsgWCBUserId()))
                        .signature(new ObjectKey(signatureString))
                        .into(((ReceiveLocationHolder) holder).civReceiveLocationUserIcon);
            }
            ((ReceiveLocationHolder) holder).tvLocation.setText(((EMLocationMessageBody) body).getAddress());
        }
    }

    /**
     * Shows a sent message's state on its row: delivered, sending, or failed with the retry icon.
     */
    private static void showSendState(EMMessage.Status status, TextView delivered, ProgressBar spinner, ImageView retry) {
        // Exactly one of the three views is visible for SUCCESS, INPROGRESS or FAIL, and any other
        // status hides all three. Example: INPROGRESS gives delivered GONE, spinner VISIBLE and
        // retry GONE.
        delivered.setVisibility(status == EMMessage.Status.SUCCESS ? View.VISIBLE : View.GONE);
        spinner.setVisibility(status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        retry.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * The sender test comes first: a message whose from-id equals currentUserHXID gets a send
     * code, and anyone else's gets a receive code. Within each side the body type picks text 1/2,
     * voice 3/4, image 5/6 or location 7/8, and any other type falls back to the text code.
     * Example: an image from another user yields 6, RECEIVE_TYPE_PICTURE.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = listMessage.get(position);
        EMMessage emMessage = message.getMessage();

        // equals is called on currentUserHXID, so a null getFrom() yields a receive code instead
        // of throwing.
        if (currentUserHXID.equals(emMessage.getFrom())){
            if (emMessage.getType() == EMMessage.Type.TXT){
                return SEND_TYPE_TEXT;
            } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                return SEND_TYPE_VOICE;
            } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                return SEND_TYPE_PICTURE;
            } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                return SEND_TYPE_LOCATION;
            }else {
                return SEND_TYPE_TEXT;
            }
        } else {
            if (emMessage.getType() == EMMessage.Type.TXT){
                return RECEIVE_TYPE_TEXT;
            } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                return RECEIVE_TYPE_VOICE;
            } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                return RECEIVE_TYPE_PICTURE;
            } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                return RECEIVE_TYPE_LOCATION;
            } else {
                return RECEIVE_TYPE_TEXT;
            }
        }
    }

    /**
     * Takes the list by reference and fetches the SharedPreferencesUtils instance once; no notify
     * call is made here, since RecyclerView reads getItemCount when the adapter is attached.
     */
    public MessageAdapter(List<Message> list, String currentHXID, Context context) {
        listMessage = list;
        currentUserHXID = currentHXID;
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        this.context = context;
    }

    /**
     * Appends after the current last row. lastIndex is read before addAll, so it is the first new
     * position: with 10 rows and 3 new messages, rows 10 to 12 are reported as inserted. If the
     * new list is empty, addAll returns false and nothing is notified.
     */
    public void updateData(List<Message> list_newMessage){
        int lastIndex = listMessage.size();
        if (listMessage.addAll(list_newMessage)){
            notifyItemRangeInserted(lastIndex, list_newMessage.size());
        }
    }

    /**
     * The single-message form of updateData: with 10 rows, it reports one insertion at position
     * 10.
     */
    public void updateDataSingle(Message message){
        int lastIndex = listMessage.size();
        if (listMessage.add(message)){
            notifyItemRangeInserted(lastIndex, 1);
        }
    }

    /**
     * Swaps in a new list object and redraws every row. Holders keep their tags, so existing
     * holders still skip observer registration on their next bind and keep the observers they
     * already have, which match events against the newly set ids.
     */
    public void resetData(List<Message> list_newMessage) {
        listMessage = list_newMessage;
        notifyDataSetChanged();
    }
}
