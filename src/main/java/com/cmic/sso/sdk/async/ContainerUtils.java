package com.cmic.sso.sdk.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.meituan.android.singleton.ContextSingleton;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

/**
 * Small helpers of the containers: the device id, stored timestamps, and the real error behind
 * wrapped exceptions.
 */
public final class ContainerUtils {
    private static final String PREFS = "container_timestamps";

    private ContainerUtils() {
    }

    /**
     * The device's Android id ("" when unknown).
     */
    public static String getDeviceId() {
        Context context = ContextSingleton.getInstance();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The long stored under key, or def.
     */
    public static long getTimestamp(Context context, String key, long def) {
        if (context == null || key == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }

    public static void putTimestamp(Context context, String key, long value) {
        if (context != null && key != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
        }
    }

    /**
     * The cause behind execution, completion and invocation wrappers.
     */
    public static Throwable unwrap(Throwable error) {
        Throwable t = error;
        while ((t instanceof ExecutionException || t instanceof CompletionException || t instanceof InvocationTargetException)
                && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    /**
     * The message of an error, its class name when it has none, null for no error.
     */
    public static String getErrorMessage(Throwable error) {
        if (error == null) {
            return null;
        }
        Throwable t = unwrap(error);
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
