/*
 * Posts high-priority notifications on one channel that open CatDeskActivity when tapped, passing
 * the raw extra payload along. showNotification drops the notification when showType is false and
 * this process is in the foreground. Otherwise doShowNotification creates the channel the first
 * time, derives a notification id, wraps the launch intent in a PendingIntent keyed by that id,
 * and posts it. The static state shared across calls is the channel-created flag and an id counter
 * starting at 10000.
 */
package com.meituan.acatx.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.acatx.R;
import com.meituan.metrics.aop.MetricsAop;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送通知辅助类，负责显示系统通知栏消息。
 */
public final class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_ID = "catpaw_push";
    private static final String CHANNEL_NAME = "CatPaw 通知";
    private static final String CHANNEL_DESC = "CatPaw 任务完成、自动化等推送通知";
    /**
     * Supplies ids for notifications that have neither a notificationId nor a conversationId:
     * 10000, 10001, and so on. getAndIncrement gives concurrent callers distinct values.
     */
    private static final AtomicInteger sAutoIncrementId = new AtomicInteger(10000);
    /**
     * volatile makes the flag written by one thread visible to the others.
     */
    private static volatile boolean sChannelCreated = false;

    private NotificationHelper() {}

    /** 通知点击时携带的 extra 键名 */
    public static final String EXTRA_PUSH_PAYLOAD = "extra_push_payload";

    /**
     * Equal notificationId strings hash to the same id, so a later push replaces the earlier
     * notification. When notificationId is empty, pushes for one conversationId share one slot.
     * With neither, each call gets a fresh counter value.
     */
    private static int computeNotifyId(@Nullable String notificationId, @Nullable String conversationId) {
        if (notificationId != null && !notificationId.isEmpty()) return notificationId.hashCode();
        if (conversationId != null && !conversationId.isEmpty()) return conversationId.hashCode();
        return sAutoIncrementId.getAndIncrement();
    }

    /**
     * 展示本地通知。
     *
     * @param context         上下文
     * @param title           通知标题
     * @param content         通知内容
     * @param extraPayload    可选，完整 payload 的 JSON 字符串（如 extra 对象），会透传给 CatDeskActivity
     * @param notificationId  推送 extra 中的 notificationId（若有）
     * @param conversationId  推送 extra 中的 conversationId（若有）
     * @param showType        推送 extra 中的 showType（若有，true 表示应用在前台时也展示）
     */
    public static void showNotification(Context context, String title, String content, @Nullable String extraPayload,
                                        @Nullable String notificationId, @Nullable String conversationId,
                                        boolean showType) {
        if (context == null) return;
        try {
            // 未开启 showType 且当前应用处于前台时，不展示通知栏
            if (!showType && isAppInForeground(context)) {
                return;
            }
            doShowNotification(context, title, content, extraPayload, notificationId, conversationId);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Checks only this process's importance. It returns false when the service or process list is
     * missing, the pid is not listed, or a call throws, which lets the notification be shown.
     */
    private static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) return false;
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static void doShowNotification(Context context, String title, String content, @Nullable String extraPayload,
                                          @Nullable String notificationId, @Nullable String conversationId) {
        try {
            ensureChannelCreated(context);
            int notifyId = computeNotifyId(notificationId, conversationId);
            // 显式指定 CatDeskActivity
            Intent intent = new Intent(context, CatDeskActivity.class);
            // 点击通知打开应用界面：MAIN + LAUNCHER 与系统启动一致
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context may be the application context rather than an
            // activity. CLEAR_TOP brings an existing CatDeskActivity forward and finishes anything
            // stacked above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extraPayload != null) {
                intent.putExtra(EXTRA_PUSH_PAYLOAD, extraPayload);
            }
            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from API 23. Android 12 and later require a mutability
            // flag on PendingIntents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                piFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The notify id doubles as the request code. Intents that differ only in extras are
            // treated as equal, so without distinct codes FLAG_UPDATE_CURRENT would overwrite one
            // notification's payload with another's.
            PendingIntent pendingIntent = MetricsAop.getActivity(context, notifyId, intent, piFlags);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_launcher_foreground);
            // A null title shows as "CatPaw" and null content as empty.
            builder.setContentTitle(title == null ? "CatPaw" : title);
            builder.setContentText(content != null ? content : "");
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            // Sound, vibration and lights come from the defaults here. On API 26 and later, the
            // channel's settings govern instead.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.notify(notifyId, builder.build());
            safeSubstring(content, 50);
        } catch (Throwable t) {
        }
    }

    private static void ensureChannelCreated(Context context) {
        // Checks the flag first, so the channel is built at most once per process in the usual
        // single-thread case.
        if (sChannelCreated) return;
        try {
            // Notification channels exist only from API 26. Below that, only the flag is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(CHANNEL_DESC);
                channel.enableLights(true);
                channel.enableVibration(true);
                NotificationManager nm = context.getSystemService(NotificationManager.class);
                if (nm != null) nm.createNotificationChannel(channel);
            }
            sChannelCreated = true;
        } catch (Throwable ignored) {
            // The flag is also set on failure, so a throwing channel setup is not attempted again
            // in this process.
            sChannelCreated = true;  // 避免重复尝试
        }
    }

    /**
     * Same truncation rule as in the receiver: "null" for null, otherwise at most maxLen chars
     * plus "...".
     */
    private static String safeSubstring(String s, int maxLen) {
        if (s == null) return "null";
        if (s.length() <= maxLen) return s;
        return s.substring(0, maxLen) + "...";
    }
}
