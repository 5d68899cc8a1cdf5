/*
 * Runs a single chat screen for the conversation id passed in the intent extra, showing its
 * history from MessageViewModel and sending text, emoji, a picked picture, the last known location
 * or a held-down voice recording through that view model. Every successful send is followed by
 * messageSent, which posts a MESSAGE_SEND ChatEvent. A Hyphenate message listener is registered
 * once the view model exists and removed in onDestroy; it hands incoming messages to the view
 * model on the UI thread. The voice recorder, its file and its start time are shared between
 * startRecording and stopRecording, which must run in that order.
 */
package com.galvenor.wcb.enterprise.wangchat.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.GlideEngine;
import com.galvenor.wcb.enterprise.util.NotificationUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.common.ChatEvent;
import com.galvenor.wcb.enterprise.wangchat.common.EventConstant;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.MessageViewModel;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天：收发文字（含表情）、图片、位置和语音，下拉加载更早的消息
 */
public class ChatActivity extends BaseActivity {

    /**
     * Intent extra key written by createIntent and read back in onCreate.
     */
    private static final String CONVERSATION_ID = "conversationId";

    private String conversationId;
    private MessageViewModel messageViewModel;
    private MessageAdapter messageAdapter;
    private RecyclerView rvMessage;
    private EditText etMessage;
    private MediaRecorder mediaRecorder;
    private File voiceFile;
    /**
     * SystemClock.elapsedRealtime() when recording began, so a wall-clock change does not alter
     * the measured length.
     */
    private long voiceStart;

    /**
     * Hops to the UI thread before using the view model, which also observes views; it passes the
     * whole batch along with this screen's conversationId.
     */
    private final EMMessageListener messageListener = messages ->
            runOnUiThread(() -> messageViewModel.receiveMessage(messages, conversationId));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        // Read first because the title, history, pull-to-refresh, notification cancel and every
        // send below use it.
        conversationId = getIntent().getStringExtra(CONVERSATION_ID);
        // Preferences give the toolbar title, which falls back to the conversationId itself when
        // no "<id>_USERNAME" entry exists, and the huanxin_user_id given to the adapter, which is
        // empty when none is stored.
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        Toolbar toolbar = findViewById(R.id.tl_topChatToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_topChatToolbar_title)).setText(
                sharedPreferencesUtils.getData(conversationId + "_USERNAME", conversationId).toString());

        messageAdapter = new MessageAdapter(new ArrayList<>(),
                sharedPreferencesUtils.getData("huanxin_user_id", "").toString(), this);
        rvMessage = findViewById(R.id.rv_chat_message_list);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(messageAdapter);
        messageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        // Every emission replaces the adapter's whole list and jumps to the newest message at the
        // bottom.
        messageViewModel.getMessage(conversationId).observe(this, messages -> {
            messageAdapter.resetData(messages);
            rvMessage.scrollToPosition(messages.size() - 1);
        });

        // 下拉加载更早的消息
        SmartRefreshLayout refreshLayout = findViewById(R.id.srl_chat_message);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableLoadMore(false);
        // finishRefresh runs right after refreshMessage is called, so the header closes without
        // waiting for the older messages to arrive.
        refreshLayout.setOnRefreshListener(layout -> {
            messageViewModel.refreshMessage(conversationId);
            layout.finishRefresh();
        });

        initInput();

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Opening the conversation clears its pending notification.
        NotificationUtils.getInstance().cancelNotificationByConversationId(conversationId);
        // 聊天记录被清空时关闭本页
        LiveDataBus.get().with(EventConstant.MESSAGE_HISTORY_CLEAN, Boolean.class).observe(this, clean -> {
            // Tied to this activity's lifecycle, so a clean after the screen is destroyed does not
            // reach it.
            if (clean) {
                finish();
            }
        });
    }

    public static void actionStart(Context context, String conversationId) {
        context.startActivity(createIntent(context, conversationId));
    }

    public static Intent createIntent(Context context, String conversationId) {
        return new Intent(context, ChatActivity.class).putExtra(CONVERSATION_ID, conversationId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInput() {
        etMessage = findViewById(R.id.et_chat_message);
        findViewById(R.id.tv_chat_send).setOnClickListener(v -> {
            String text = etMessage.getText().toString();
            // Whitespace-only input is ignored, but the text that is sent keeps its leading and
            // trailing spaces; the field is cleared before sending.
            if (!TextUtils.isEmpty(text.trim())) {
                etMessage.setText("");
                messageViewModel.sendTxtMessage(text, conversationId);
                messageSent();
            }
        });

        RecyclerView rvEmoji = findViewById(R.id.rv_chat_emoji);
        EmojiAdapter emojiAdapter = new EmojiAdapter(this);
        // TextView.append adds the emoji at the end of the text, not at the cursor.
        emojiAdapter.setOnItemClickListener((v, position) -> etMessage.append(emojiAdapter.getListEmoji().get(position)));
        // Eight emoji per row.
        rvEmoji.setLayoutManager(new GridLayoutManager(this, 8));
        rvEmoji.setAdapter(emojiAdapter);
        findViewById(R.id.iv_chat_emoji).setOnClickListener(v ->
                rvEmoji.setVisibility(rvEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        findViewById(R.id.iv_chat_picture).setOnClickListener(v -> choosePicture());
        findViewById(R.id.iv_chat_location).setOnClickListener(v -> sendLocation());
        // Returning true consumes the DOWN, so this view also receives the later UP that stops and
        // sends the recording.
        findViewById(R.id.tv_chat_voice).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                stopRecording();
            }
            return true;
        });
    }

    /**
     * 通知会话列表刷新
     */
    private void messageSent() {
        // The event carries no message list; only its MESSAGE_SEND key matters here.
        messageViewModel.setMessageChange(new ChatEvent(EventConstant.MESSAGE_SEND, null));
    }

    private void choosePicture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single-selection mode normally gives one item; each item sends
                        // androidQToPath when it is non-empty and otherwise getPath.
                        for (LocalMedia media : result) {
                            messageViewModel.sendPictureMessage(TextUtils.isEmpty(media.getAndroidQToPath())
                                    ? media.getPath() : media.getAndroidQToPath(), conversationId);
                            messageSent();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 发送设备最近一次定位的位置
     */
    private void sendLocation() {
        // Only the fine permission is checked. When it is missing, both permissions are requested
        // and this tap sends nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS's last fix is tried first and the network provider's only when GPS has none. With
        // neither, a toast is shown instead of sending.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(getApplicationContext(), "暂时无法获取位置", Toast.LENGTH_SHORT).show();
            return;
        }
        // The address text is just the coordinates to five decimals, e.g. 31.230416, 121.473701
        // becomes "31.23042, 121.47370"; the default locale may print commas as the decimal
        // separator.
        String address = String.format(Locale.getDefault(), "%.5f, %.5f", location.getLatitude(), location.getLongitude());
        messageViewModel.sendLocationMessage(location.getLatitude(), location.getLongitude(), address, conversationId);
        messageSent();
    }

    /**
     * 按住录音，松开发送
     */
    private void startRecording() {
        // Without the permission this press only requests it, so mediaRecorder stays as it was and
        // the following release sends nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            return;
        }
        // The millisecond timestamp in the name gives each recording its own file in the cache
        // directory.
        voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds, and stopRecording uses it only when a recorder
            // exists.
            voiceStart = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            // The recorder is released and cleared, so the UP that follows is ignored by
            // stopRecording.
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void stopRecording() {
        // Null when the permission was missing or prepare or start failed.
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        // Whole seconds, truncated but never under 1: 2700 ms gives 2 and 400 ms gives 0, which is
        // raised to 1.
        int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - voiceStart) / 1000);
        messageViewModel.sendAudioMessage(voiceFile.getAbsolutePath(), seconds, conversationId);
        messageSent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more button opens the detail screen for the same conversation; the item is still
        // passed to super afterwards.
        if (item.getItemId() == R.id.detail_more) {
            ChatDetailActivity.actionStart(this, conversationId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the SDK stops calling into this destroyed activity and its
        // view model.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }
}
