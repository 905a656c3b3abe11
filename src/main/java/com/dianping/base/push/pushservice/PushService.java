package com.dianping.base.push.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's push service. init registers the device: it gets a token (kept across starts) and
 * announces it with the RECEIVE_TOKEN broadcast; a message that reaches the service
 * (onMessageArrived) is handed to the app with the RECEIVE_MESSAGE broadcast, extra "message".
 * Vendor channels (Channel) that the ROM supports are registered too. The push server's long
 * link is not part of this build, so messages arrive only through onMessageArrived.
 */
public final class PushService {
    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";
    public static final String ACTION_RECEIVE_MESSAGE = "com.dianping.dpmtpush.RECEIVE_MESSAGE";
    public static final String NOTIFICATION_CHANNEL_ID = "dppush";
    private static final String PREFS = "dppush";
    private static final String KEY_TOKEN = "token";
    private static final List<Channel> CHANNELS = new ArrayList<>();
    private static volatile Context context;
    private static volatile PushConfig config;
    private static volatile String appName;
    private static volatile int appId;
    private static volatile PushCallback logger;
    private static volatile boolean background;

    private PushService() {
    }

    /** A vendor push channel (one per ROM vendor). */
    public interface Channel {
        boolean isSupported(Context context);

        void register(Context context);

        void stop();

        int getChannel();
    }

    public interface TokenListener {
        void onToken(String token);
    }

    public static void addChannel(Channel channel) {
        synchronized (CHANNELS) {
            CHANNELS.add(channel);
        }
    }

    public static synchronized void init(Context ctx, PushConfig pushConfig, String name, int id) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = pushConfig;
        appName = name;
        appId = id;
        List<Channel> channels;
        synchronized (CHANNELS) {
            channels = new ArrayList<>(CHANNELS);
        }
        for (Channel channel : channels) {
            try {
                if (channel.isSupported(context)) {
                    channel.register(context);
                }
            } catch (Throwable t) {
                log("PushService", "channel " + channel.getChannel() + " failed: " + t);
            }
        }
        String token = token(context);
        log("PushService", "registered, app " + appName + "/" + appId);
        Intent intent = new Intent(ACTION_RECEIVE_TOKEN).setPackage(context.getPackageName());
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
        initNotificationChannel();
    }

    public static boolean isInit() {
        return config != null;
    }

    /** The token of this install; answers at once (on the calling thread). */
    public static void getToken(Context ctx, TokenListener listener) {
        if (listener != null) {
            listener.onToken(config == null ? "" : token(ctx));
        }
    }

    private static String token(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** Hands a pushed message to the app's receiver. */
    public static void onMessageArrived(Context ctx, String message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(ctx.getPackageName());
        intent.putExtra("message", message);
        ctx.sendBroadcast(intent);
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    public static boolean isBackground() {
        return background;
    }

    /** The logger is taken in the main process only. */
    public static boolean shouldSetLogger(Context ctx) {
        return ctx != null && ctx.getPackageName().equals(android.app.Application.getProcessName());
    }

    public static void setLogger(PushCallback callback) {
        logger = callback;
    }

    public static void initNotificationChannel() {
        Context ctx = context;
        if (ctx == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static boolean isDebugMode(Context ctx) {
        PushConfig c = config;
        return c != null && c.isDebug();
    }

    public static PushConfig getConfig() {
        return config;
    }

    static void log(String tag, String message) {
        PushCallback callback = logger;
        if (callback != null) {
            callback.log(tag, message);
        }
    }
}
