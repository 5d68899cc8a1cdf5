package com.galvenor.wcb.enterprise.wangchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatActivity;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatDetailActivity;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatHistoryActivity;
import com.galvenor.wcb.enterprise.wangchat.chat.MessageSearchActivity;
import com.galvenor.wcb.enterprise.wangchat.common.ChatVoicePlayer;
import com.galvenor.wcb.enterprise.wangchat.conversation.ConversationIndexFragment;
import com.galvenor.wcb.enterprise.wangchat.db.APPDBManage;
import com.galvenor.wcb.enterprise.wangchat.friends.FriendDetailActivity;
import com.galvenor.wcb.enterprise.wangchat.friends.FriendsIndexFragment;
import com.galvenor.wcb.enterprise.wangchat.friends.SearchFriendActivity;
import com.galvenor.wcb.enterprise.wangchat.map.MapChooseActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

/**
 * Chat ids are hx_ plus a user number. The friend database keys the same users by the number
 * alone, as 1002 and 1003.
 */
public class ChatTest extends AppTestCase {

    /**
     * Li Na and Amy are friends from the start. hx_1003, shown as 王强, becomes a friend only when a
     * test adds it.
     */
    private static final String LI_NA = "hx_1002", AMY = "hx_1004";

    @Before
    public void logInToTheChat() {
        loggedIn();
        // A test starts only once the SDK reports the login and the glide_signature preference has
        // been stored.
        waitFor(() -> EMClient.getInstance().isLoggedIn() && SharedPreferencesUtils.getInstance().isExist("glide_signature"));
    }

    private static Context app() {
        return WCBApplication.getInstance();
    }

    private static int notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /** hands the account a message and waits until the app's listeners have taken it */
    private static void deliver(String from, EMMessage message) {
        int before = notifications();
        EMClient.getInstance().chatManager().deliverMessage(from, message);
        // Every delivered message must add exactly one notification, or this wait never ends. A
        // message whose notification replaced an earlier one would leave the count unchanged.
        waitFor(() -> notifications() == before + 1);
    }

    private static void deliver(String from, String text) {
        // This recipient does not last: deliverMessage sets from to the sender and to to the
        // logged-in account.
        deliver(from, EMMessage.createTxtSendMessage(text, "hx_1001"));
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so the extras the app put in reach
        // it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private WangChatMainActivity chatHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_chat);
        return next(main, WangChatMainActivity.class);
    }

    private static Fragment shown(WangChatMainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.chatMainShowArea);
    }

    private static RecyclerView list(WangChatMainActivity home, int id) {
        // After a tab switch the old fragment is still shown at first, and its view lacks this id,
        // so this also waits out the switch.
        waitFor(() -> shown(home).getView() != null && shown(home).getView().findViewById(id) != null);
        return shown(home).getView().findViewById(id);
    }

    private static ChatActivity chat(String conversationId) {
        return Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), conversationId)).setup().get();
    }

    private static RecyclerView messages(Activity chat, int id) {
        return chat.findViewById(id);
    }

    @Test
    public void theMainScreensChatActionOpensConversationsFirstAndFriendsOnTap() {
        WangChatMainActivity home = chatHome();
        waitFor(() -> shown(home) instanceof ConversationIndexFragment);
        TextView title = home.findViewById(R.id.tv_topChatMainToolbar_title);
        assertEquals("消息", title.getText().toString());

        home.findViewById(R.id.iv_friends).performClick();
        waitFor(() -> shown(home) instanceof FriendsIndexFragment);
        assertEquals("好友", title.getText().toString());
        // The tab icons swap: friends takes its checked drawable, and messages goes back to the
        // plain one.
        assertEquals(R.drawable.iv_wangchat_friend_checked, shadowOf(((ImageView) home.findViewById(R.id.iv_friends)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.iv_wangchat_conversation, shadowOf(((ImageView) home.findViewById(R.id.iv_message)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void conversationsListNewestFirstAndAnIncomingMessageRisesWithItsCountAndANotification() {
        deliver(LI_NA, "明天发货吗？");
        deliver(AMY, EMMessage.createImageSendMessage("/sdcard/a.jpg", false, "hx_1001"));
        WangChatMainActivity home = chatHome();
        RecyclerView conversations = list(home, R.id.rv_conversation_list);
        waitFor(() -> conversations.getAdapter().getItemCount() == 2);
        // Amy's image came last, so newest-first order puts her on top, previewed as [图片].
        assertEquals("Amy", text(row(conversations, 0), R.id.tv_conversation_user_name));
        assertEquals("[图片]", text(row(conversations, 0), R.id.tv_conversation_message));
        assertEquals("李娜", text(row(conversations, 1), R.id.tv_conversation_user_name));
        row(conversations, 0).performClick();
        // Opening Amy's chat marks it read and clears her notification, which the count at the end
        // relies on.
        next(home, ChatActivity.class);

        deliver(LI_NA, "在吗");
        // Li Na's new message lifts her back to the top.
        waitFor(() -> "李娜".equals(text(row(conversations, 0), R.id.tv_conversation_user_name)));
        assertEquals("在吗", text(row(conversations, 0), R.id.tv_conversation_message));
        // Both of her messages are still unread: 明天发货吗？ and 在吗.
        assertEquals("2", text(row(conversations, 0), R.id.tv_conversation_unread_msg_number));
        assertFalse(row(conversations, 1).findViewById(R.id.tv_conversation_unread_msg_number).isShown());
        // Worked: two deliveries give 2 notifications, reading Amy's leaves 1, and Li Na's second
        // message adds its own, making 2.
        assertEquals("reading Amy's conversation cleared its notification", 2, notifications());
    }

    @Test
    public void friendsAreGroupedByLetterAndPullingDownSyncsFromTheBackend() {
        WangChatMainActivity home = chatHome();
        home.findViewById(R.id.iv_friends).performClick();
        RecyclerView friends = list(home, R.id.rv_friend_list);
        waitFor(() -> friends.getAdapter().getItemCount() == 2);
        assertEquals("Amy", text(row(friends, 0), R.id.tv_friend_user_name));
        assertEquals("李娜", text(row(friends, 1), R.id.tv_friend_user_name));
        // a list one row high, as on a small screen: touching L brings 李娜 to the top
        View list = home.findViewById(R.id.srl_friend);
        // With the list one row high, 李娜 can reach the top only by scrolling.
        list.getLayoutParams().height = row(friends, 0).getHeight();
        list.requestLayout();
        View sideBar = home.findViewById(R.id.sb_friend);
        // The bar is taken as 27 equal slots with A at the top. 11.5 / 27 of its height is the
        // middle of the twelfth slot, L.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 11.5f / 27, 0));
        waitFor(() -> ((LinearLayoutManager) friends.getLayoutManager()).findFirstVisibleItemPosition() == 1);

        // The SDK side gets hx_1003 as a contact. The empty callback is enough because the refresh
        // below waits on the list itself.
        EMClient.getInstance().contactManager().aysncAddContact("hx_1003", "", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        ((SmartRefreshLayout) home.findViewById(R.id.srl_friend)).autoRefresh();
        waitFor(() -> friends.getAdapter().getItemCount() == 3);
        // The sync must have asked the backend about hx_1003 in its latest request.
        assertTrue(backend.log.get(backend.log.size() - 1).contains("hx_1003"));
        // 王强 sorts under W, after Amy and 李娜.
        assertEquals("王强", text(row(friends, 2), R.id.tv_friend_user_name));

        // with the backend down, pulling down stops its spinner and keeps the list
        SmartRefreshLayout pull = home.findViewById(R.id.srl_friend);
        // The first refresh must finish first, because autoRefresh starts only from the idle state
        // and returns false otherwise.
        waitFor(() -> pull.getState() == RefreshState.None);
        backend.stop();
        assertTrue(pull.autoRefresh());
        waitFor(() -> pull.getState() == RefreshState.None);
        // A failed sync keeps the three rows already shown.
        assertEquals(3, friends.getAdapter().getItemCount());
    }

    @Test
    public void aPhoneFindsTheUserWhoIsAddedAndShownAmongTheFriendsAndAnUnknownOneFindsNothing() {
        WangChatMainActivity home = chatHome();
        shadowOf(home).clickMenuItem(R.id.detail_more);
        SearchFriendActivity search = next(home, SearchFriendActivity.class);
        RecyclerView found = search.findViewById(R.id.rv_search_friend_list);
        type(search, R.id.et_search_friend_phone, "13800000003");
        search.findViewById(R.id.tv_search_friend).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        TextView add = row(found, 0).findViewById(R.id.btn_friend_search);
        assertEquals("王强", text(row(found, 0), R.id.tv_friend_search_user_name));
        add.performClick();
        // The button turns to 已添加 and disables at once, before the backend has answered.
        assertFalse(add.isEnabled());
        assertEquals("已添加", add.getText().toString());
        APPDBManage db = APPDBManage.getInstance(app());
        // The new friend is stored under its number, 1003.
        waitFor(() -> db.getFriendDao().getFriendById("1003") != null);
        type(search, R.id.et_search_friend_phone, "13800000002");
        search.findViewById(R.id.tv_search_friend).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("李娜", text(row(found, 0), R.id.tv_friend_search_user_name));
        // A new result must not carry 王强's disabled 已添加 state over to the first row.
        assertTrue(row(found, 0).findViewById(R.id.btn_friend_search).isEnabled());
        assertEquals("添加", text(row(found, 0), R.id.btn_friend_search));
        type(search, R.id.et_search_friend_phone, "13900000000");
        search.findViewById(R.id.tv_search_friend).performClick();
        // The empty list counts as the unknown phone's result only after that lookup has reached
        // the backend once.
        waitFor(() -> requests("make/usr", "0") == 1);
        assertEquals(0, found.getAdapter().getItemCount());

        home.findViewById(R.id.iv_friends).performClick();
        RecyclerView friends = list(home, R.id.rv_friend_list);
        waitFor(() -> friends.getAdapter().getItemCount() == 3);
        assertEquals("王强", text(row(friends, 2), R.id.tv_friend_user_name));
    }

    /** the chat detail, from the chat's toolbar */
    private ChatDetailActivity detailOf(ChatActivity chat) {
        shadowOf(chat).clickMenuItem(R.id.detail_more);
        return next(chat, ChatDetailActivity.class);
    }

    @Test
    public void theProfileShowsTheFriendSendsAMessageAndDeletesAfterAsking() throws Exception {
        ChatDetailActivity detail = detailOf(chat(LI_NA));
        detail.findViewById(R.id.cl_chat_detail_chat_info).performClick();
        FriendDetailActivity profile = next(detail, FriendDetailActivity.class);
        assertEquals("李娜", text(profile.getWindow().getDecorView(), R.id.tv_friend_detail_name));
        assertEquals("https://app.sample-service.example/head/1002.jpg", glideModel(profile.findViewById(R.id.civ_friend_detail_user_icon)));

        profile.findViewById(R.id.cl_friend_detail_send_message).performClick();
        // This takes the chat intent off the queue, so the check after deleting sees only the
        // screen started then.
        assertEquals(LI_NA, shadowOf(profile).getNextStartedActivity().getStringExtra("conversationId"));

        profile.findViewById(R.id.tv_friend_detail_delete).performClick();
        assertEquals("确定删除该好友吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_confirm_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        // Deletion finishes asynchronously, and the toast marks it done.
        waitFor(() -> "成功删除好友".equals(ShadowToast.getTextOfLatestToast()));
        // The friend is removed both from the local database, keyed 1002, and from the SDK
        // contacts, keyed hx_1002.
        assertNull(APPDBManage.getInstance(app()).getFriendDao().getFriendById("1002"));
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(LI_NA));
        assertEquals(WangChatMainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    private static int viewType(RecyclerView list, int position) {
        return list.getAdapter().getItemViewType(position);
    }

    @Test
    public void theChatSendsTextEmojiPictureLocationAndVoiceEachInItsRowAndShowsAnIncomingMessage() {
        ChatActivity chat = chat(LI_NA);
        RecyclerView rows = messages(chat, R.id.rv_chat_message_list);
        EditText input = chat.findViewById(R.id.et_chat_message);
        input.setText("你好");
        chat.findViewById(R.id.tv_chat_send).performClick();
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        RecyclerView emoji = chat.findViewById(R.id.rv_chat_emoji);
        assertTrue(emoji.isShown());
        row(emoji, 0).performClick();
        // The first send emptied the box, so it now holds only the tapped emoji.
        assertEquals("😀", input.getText().toString());
        chat.findViewById(R.id.tv_chat_send).performClick();

        chat.findViewById(R.id.iv_chat_picture).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        LocalMedia picture = new LocalMedia();
        picture.setPath(new File(chat.getCacheDir(), "p.jpg").getPath());
        // This plays the picker's answer by calling its static result listener with one picture.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picture));

        chat.findViewById(R.id.iv_chat_location).performClick();
        // Without permission, the first tap only asks for both location permissions and sends
        // nothing. That is why five rows are sent, not six.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(chat).getLastRequestedPermission().requestedPermissions);
        // The second tap sends the last GPS fix; audio is granted for the voice button.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1291);
        fix.setLongitude(113.2644);
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        chat.findViewById(R.id.iv_chat_location).performClick();
        View voice = chat.findViewById(R.id.tv_chat_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A press and release on the voice button records and sends one clip.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        // View types by row: 1 for sent text (the text, then the emoji), 5 for the sent picture, 7
        // for the sent location and 3 for the sent voice. Received rows use 2 for text and 4 for
        // voice.
        int[] sentTypes = {1, 1, 5, 7, 3};
        for (int i = 0; i < sentTypes.length; i++) {
            assertEquals(sentTypes[i], viewType(rows, i));
        }
        waitFor(() -> row(rows, 0).findViewById(R.id.tv_message_txt_send_delivered).getVisibility() == View.VISIBLE);
        // Coordinates show five decimals, so 23.1291 reads 23.12910.
        assertEquals("23.12910, 113.26440", text(row(rows, 3), R.id.tv_location_send));

        deliver(LI_NA, "收到");
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals(2, viewType(rows, 5));
        assertEquals("收到", text(row(rows, 5), R.id.tv_message_receive_content));

        // reopened after a voice clip was the last sent, its rows bound anew show no spinner, nor does
        // the last text, which had nothing to upload
        ChatActivity again = chat(LI_NA);
        RecyclerView reopened = messages(again, R.id.rv_chat_message_list);
        ((EditText) again.findViewById(R.id.et_chat_message)).setText("好的");
        again.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> reopened.getAdapter().getItemCount() == 7);
        waitFor(() -> row(reopened, 6).findViewById(R.id.tv_message_txt_send_delivered).isShown());
        // Indexed by row position. The 0 at index 5 is never read, because row 5 is Li Na's
        // incoming text and is skipped below.
        int[] spinners = {R.id.pb_message_txt_send, R.id.pb_message_txt_send, R.id.progress_bar, R.id.pb_message_location_send, R.id.pb_message_voice_send, 0, R.id.pb_message_txt_send};
        for (int i : new int[]{0, 1, 2, 3, 4, 6}) {
            RecyclerView.ViewHolder holder = reopened.getAdapter().createViewHolder(reopened, viewType(reopened, i));
            reopened.getAdapter().bindViewHolder(holder, i);
            waitFor(() -> true);
            assertEquals(View.GONE, holder.itemView.findViewById(spinners[i]).getVisibility());
        }
    }

    private static void sendText(ChatActivity chat, String text, int row, int stateId) {
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText(text);
        chat.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> row(messages(chat, R.id.rv_chat_message_list), row).findViewById(stateId).isShown());
    }

    @Test
    public void aSendTheServerDidNotTakeShowsItsRetryIconWhichSendsItAgainAndARowShowsItsOwnMessagesState() {
        ChatActivity chat = chat(LI_NA);
        RecyclerView rows = messages(chat, R.id.rv_chat_message_list);
        sendText(chat, "你好", 0, R.id.tv_message_txt_send_delivered);
        // From here each send fails on the SDK's callback thread with SERVER_NOT_REACHABLE, so the
        // row shows the retry icon instead of delivered.
        EMClient.getInstance().chatManager().setServerReachable(false);
        sendText(chat, "在吗", 1, R.id.iv_message_txt_send_status);
        sendText(chat, "回个话", 2, R.id.iv_message_txt_send_status);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        chat.findViewById(R.id.iv_chat_location).performClick();
        waitFor(() -> row(rows, 3).findViewById(R.id.iv_message_location_send_status).isShown());

        // one holder bound to the delivered text, then to a failed one, shows each its own state,
        // and binding it again adds no observer
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 1);
        rows.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_message_txt_send_delivered).getVisibility());
        rows.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_message_txt_send_delivered).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_message_txt_send_status).getVisibility());
        int observers = ((LifecycleRegistry) chat.getLifecycle()).getObserverCount();
        rows.getAdapter().bindViewHolder(holder, 1);
        // A rebind must not add a lifecycle observer; one added per bind would grow this count
        // each time.
        assertEquals(observers, ((LifecycleRegistry) chat.getLifecycle()).getObserverCount());

        // back in reach, the retry icons send again; the text sent again leaves the holder, now on
        // the other failed text, as it was
        EMClient.getInstance().chatManager().setServerReachable(true);
        row(rows, 3).findViewById(R.id.iv_message_location_send_status).performClick();
        waitFor(() -> row(rows, 3).findViewById(R.id.tv_message_location_send_delivered).isShown());
        row(rows, 2).findViewById(R.id.iv_message_txt_send_status).performClick();
        waitFor(() -> row(rows, 2).findViewById(R.id.tv_message_txt_send_delivered).isShown());
        // The holder, now bound to row 1 (the other failed text), keeps its retry icon; row 2's
        // resend must not reach it.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_message_txt_send_status).getVisibility());
    }

    @Test
    public void pullingDownLoadsOlderMessagesAndAVoiceRowPlaysAndStops() {
        // 25 texts and one voice clip make 26 messages, more than the 20 the chat opens with.
        for (int i = 0; i < 25; i++) {
            deliver(AMY, "消息" + i);
        }
        File clip = new File(WCBApplication.getInstance().getCacheDir(), "clip.amr");
        // Robolectric's MediaPlayer plays only sources registered like this. This clip is 3000 ms
        // long and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        deliver(AMY, EMMessage.createVoiceSendMessage(clip.getPath(), 3, "hx_1001"));

        ChatActivity chat = chat(AMY);
        RecyclerView rows = messages(chat, R.id.rv_chat_message_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // Row 19, the last of the first 20, is the received voice clip, view type 4.
        assertEquals(4, viewType(rows, 19));
        row(rows, 19).findViewById(R.id.cl_message_voice_receive_bubble).performClick();
        assertTrue(ChatVoicePlayer.getInstance(chat).isPlaying());
        row(rows, 19).findViewById(R.id.cl_message_voice_receive_bubble).performClick();
        assertFalse(ChatVoicePlayer.getInstance(chat).isPlaying());

        ((SmartRefreshLayout) chat.findViewById(R.id.srl_chat_message)).autoRefresh();
        // Pulling down loads the 6 older texts, so 消息0, the oldest, comes first.
        waitFor(() -> rows.getAdapter().getItemCount() == 26);
        assertEquals("消息0", text(row(rows, 0), R.id.tv_message_receive_content));
    }

    @Test
    public void theChatDetailOpensTheProfileAndSearchAndClearingHistoryEmptiesTheConversation() {
        deliver(LI_NA, "在吗");
        ChatActivity chat = chat(LI_NA);
        ChatDetailActivity detail = detailOf(chat);
        assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_chat_detail_name));
        detail.findViewById(R.id.cl_chat_detail_search_message).performClick();
        assertEquals(MessageSearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.cl_chat_detail_clean_message_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        // This is checked without waiting, so the clearing and its toast happen within the click.
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
        // Clearing the history removes the conversation itself, not just its messages.
        assertNull(EMClient.getInstance().chatManager().getConversation(LI_NA));
        assertEquals(WangChatMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        waitFor(chat::isFinishing);
    }

    @Test
    public void aKeywordFindsItsMessagesHighlightedAndARowOpensTheHistoryAroundIt() {
        for (int i = 0; i < 36; i++) {
            deliver(LI_NA, i == 2 ? "价格能再谈吗" : "第" + i + "条");
        }
        ChatDetailActivity detail = detailOf(chat(LI_NA));
        detail.findViewById(R.id.cl_chat_detail_search_message).performClick();
        MessageSearchActivity search = next(detail, MessageSearchActivity.class);
        type(search, R.id.et_message_result_search, "价格");
        search.findViewById(R.id.btn_message_result_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_message_search_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        TextView content = row(found, 0).findViewById(R.id.tv_message_search_content);
        waitFor(() -> content.getText() instanceof Spanned);
        // Only the keyword is coloured, as a single ForegroundColorSpan.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ForegroundColorSpan.class).length);

        row(found, 0).performClick();
        ChatHistoryActivity history = next(search, ChatHistoryActivity.class);
        RecyclerView rows = messages(history, R.id.rv_chat_history_message_list);
        // The history opens at the match: messages 2 to 31, which is 30 rows with the match first.
        waitFor(() -> rows.getAdapter().getItemCount() == 30);
        assertEquals("价格能再谈吗", text(row(rows, 0), R.id.tv_message_receive_content));
        SmartRefreshLayout pages = history.findViewById(R.id.srl_chat_history_message);
        pages.autoRefresh();
        // Pulling down adds the 2 older ones, 第0条 and 第1条.
        waitFor(() -> rows.getAdapter().getItemCount() == 32);
        assertEquals("第0条", text(row(rows, 0), R.id.tv_message_receive_content));
        pages.autoLoadMore();
        // Loading more adds the last 4, positions 32 to 35, for all 36.
        waitFor(() -> rows.getAdapter().getItemCount() == 36);
    }

    @Test
    public void aLocationRowOpensThePlaceWithItsAddressAndCoordinates() {
        deliver(LI_NA, EMMessage.createLocationSendMessage(23.1291, 113.2644, "广州市天河区", "hx_1001"));
        // turned once, as on rotation, the chat still shows its one message once
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app(), LI_NA)).setup().recreate().get();
        RecyclerView rows = messages(chat, R.id.rv_chat_message_list);
        waitFor(() -> true);
        // A restore that loaded the history a second time would show 2 rows here.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.cl_message_location_receive_bubble).performClick();
        MapChooseActivity place = next(chat, MapChooseActivity.class);
        assertEquals("广州市天河区", text(place.getWindow().getDecorView(), R.id.tv_map_address));
        // The same fix as sent, shown with five decimals and a full-width comma.
        assertEquals("纬度 23.12910，经度 113.26440", text(place.getWindow().getDecorView(), R.id.tv_map_coordinates));
    }
}
