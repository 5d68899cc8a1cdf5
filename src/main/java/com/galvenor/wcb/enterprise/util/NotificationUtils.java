/*
 * Posts chat message notifications and remembers, per conversation, which notification ids were
 * used so they can later be cancelled together. The private constructor fills the static manager
 * and preferences helper, so getInstance must run before the static showNotification is called.
 * showNotification builds a channel-based notification on Android O and later or a legacy one
 * below, takes the next id from a static counter and appends it to a string stored under the
 * conversation's key. cancelNotificationByConversationId reads that string back, cancels each id
 * and clears it.
 */
package com.galvenor.wcb.enterprise.util;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvenor.wcb.enterprise.WCBApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {

    /**
     * Counter shared by every call: the first notification gets id 1, and counting starts again
     * from 0 in a new process.
     */
    private static int notifyId = 0;
    protected static final String CHANNEL_ID = "wangchubao_notification";
    /**
     * Static state rewritten on each showNotification call; only the last built channel and
     * builder are kept.
     */
    private static NotificationChannel notificationChannel;
    private static NotificationManager manager;
    private static NotificationCompat.Builder builder;
    private static NotificationUtils instance;
    private static SharedPreferencesUtils sharedPreferencesUtils;

    private NotificationUtils(Application application) {
        //创建通知的管理器
        manager = (NotificationManager)
                application.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    public static NotificationUtils getInstance() {
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                if (instance == null) {
                    instance = new NotificationUtils(WCBApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 显示一条消息通知，并记录该会话对应的通知id
     *
     * @param title   标题
     * @param msg     内容
     * @param resId   小图标
     * @param bitmap  大图标
     * @param intent  跳转的目的地
     * @param conversationId  会话id
     */
    public static void showNotification(String title, String msg, int resId,
                                        Bitmap bitmap, PendingIntent intent
            , String conversationId
    ) {

        //判断手机的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // 设置渠道id,名称,通知器级别
            notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "wangchubao_message_default_channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

        // 设置可绕过免打扰
        notificationChannel.setBypassDnd(true);
        // 获取是否可绕过免打扰
        notificationChannel.canBypassDnd();
        // 设置锁屏可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        // 获取是否显示通知灯
        notificationChannel.shouldShowLights();
        // 开启通知灯
        notificationChannel.enableLights(true);
        // 设置通知灯颜色
        notificationChannel.setLightColor(Color.RED);
        // 不显示角标
        notificationChannel.setShowBadge(false);
        // 开启震动
        notificationChannel.enableVibration(true);
        // 设置震动模式
        notificationChannel.setVibrationPattern(new long[]{100, 100});
        // 获取系统通知响铃声音配置
        notificationChannel.getAudioAttributes();
        // 获取通知渠道组
        notificationChannel.getGroup();
        //创建通知渠道
        manager.createNotificationChannel(notificationChannel);

        //创建通知类中的构造器
        builder = new NotificationCompat.Builder(WCBApplication.getInstance(),CHANNEL_ID);
        // 设置通知的标题
        builder.setContentTitle(title);
        // 设置通知的消息
        builder.setContentText(msg);
        // 设置小图标
        builder.setSmallIcon(resId,10000);

        builder.setLargeIcon(bitmap);

        builder.setContentIntent(intent);

        // Auto-cancel removes the notification once its content intent is tapped.
        builder.setAutoCancel(true);
    } else {
            // Below Android O there are no channels, so no channel id is given and sound, lights,
            // vibration and priority are set on the notification itself.
            builder = new NotificationCompat.Builder(WCBApplication.getInstance(),
                    null);
            builder.setContentIntent(intent);
            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setSmallIcon(resId,10000);

            builder.setLargeIcon(bitmap);

            builder.setAutoCancel(true);

            // 默认声音和通知灯
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            // Pattern: wait 200 ms, then vibrate for 1000 ms.
            builder.setVibrate(new long[]{200, 1000});
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        notifyId += 1;
        // Ids are kept as one underscore-joined string per conversation: starting empty, posting
        // ids 1 and then 3 saves _1 and then _1_3.
        String tempText = (String) sharedPreferencesUtils.getData(conversationId+"_notifyId","");
        sharedPreferencesUtils.saveData(conversationId+"_notifyId",tempText+"_"+notifyId);
        // 把通知设置出去
        manager.notify(notifyId, builder.build()); // 通过通知管理器发送通知

    }

    /*
    * 初始化创建通知通道
    * */
    public static void initNotificationChannel(String channelId,String channelName){
        // Needs Android O or later, since NotificationChannel and createNotificationChannel exist
        // only from that level.
        NotificationChannel channel = new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager =(NotificationManager) WCBApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }


    /*
     * 判断通知是否开启
     * */

    public static boolean isNotificationEnabled(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later, a blocked app-wide importance returns false at once;
            // otherwise the app-op check below decides.
            if (manager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            // Finds checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection; any lookup
            // or invoke failure is caught and the method returns false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, int.class,
                    int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored; true only when the op mode
            // for this uid and package is MODE_ALLOWED.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 取消特定的消息通知
     */
    public void cancelNotification(int notifyId) {

        // Cancels by id alone and leaves the per-conversation id string unchanged, so that string
        // may still list this id.
        manager.cancel(notifyId);
    }

    /**
     * 取消特定对话的消息通知
     */
    public void cancelNotificationByConversationId(String conversationId){
        String tempText = (String) sharedPreferencesUtils.getData(conversationId+"_notifyId","");
        // Nothing stored means no notification was posted for this conversation since its list was
        // last cleared.
        if("".equals(tempText)){
            return;
        }
        // Splitting _1_3 gives an empty first element, then 1 and 3; the empty element is skipped.
        String[] temp = tempText.split("_");
        for(int i = 0; i < temp.length; i ++){
            if("".equals(temp[i])){
                continue;
            }
            manager.cancel(Integer.parseInt(temp[i]));
        }

        // Clearing the string makes a second call return at once until new notifications are
        // posted.
        sharedPreferencesUtils.saveData(conversationId+"_notifyId","");
    }
}
