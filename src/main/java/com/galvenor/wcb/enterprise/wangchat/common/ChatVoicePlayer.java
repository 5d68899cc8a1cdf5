/*
 * Keeps one process-wide MediaPlayer for voice messages: play stops whatever is playing first, so
 * the previous clip's listener fires before the new clip starts. The same listener fires when a
 * clip ends, when stop is called, and when loading fails.
 */
package com.galvenor.wcb.enterprise.wangchat.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

/**
 * 语音消息播放器，同一时间只播放一条
 */
public class ChatVoicePlayer {

    private static ChatVoicePlayer instance;

    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * The context argument is not used to build the instance.
     */
    public static synchronized ChatVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new ChatVoicePlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        // True from play until stop, including while prepare is still running; false again once a
        // clip finishes, because completion calls stop.
        return mediaPlayer != null;
    }

    /**
     * 播放语音消息的文件，播完或停止时调用listener
     */
    public void play(EMMessage message, MediaPlayer.OnCompletionListener listener) {
        stop();
        onCompletionListener = listener;
        mediaPlayer = new MediaPlayer();
        try {
            // The message must carry an EMVoiceMessageBody, or this cast throws, and its local
            // file is what plays.
            mediaPlayer.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            mediaPlayer.setOnCompletionListener(player -> stop());
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        MediaPlayer player = mediaPlayer;
        // The field is cleared before release and the callback, so a listener that calls isPlaying
        // sees false and a nested stop returns at once.
        mediaPlayer = null;
        player.release();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }
}
