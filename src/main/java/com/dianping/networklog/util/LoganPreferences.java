/*
 * Wraps one process-wide SharedPreferences file for the logger, named from the current process so
 * each process gets its own file. Reads go straight through, with defaults of 0 for longs and true
 * for booleans when no context or file is available. The two put*2 writers share one timestamp
 * throttle, so a write within the configured interval of the last accepted one is dropped.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;

import java.util.concurrent.atomic.AtomicLong;

public final class LoganPreferences {
    @VisibleForTesting
    public static volatile SharedPreferences sharedPreferences;
    private static final Object preferencesLock = new Object();
    private static AtomicLong lastCheckTime = new AtomicLong(System.currentTimeMillis());

    /**
     * Double-checked locking on the volatile field creates the instance once, and the first
     * context's process picks the file. The main process uses "bfe_logan" and others use
     * "bfe_logan.<suffix>", opened with mode 0 (MODE_PRIVATE). A null context returns null even
     * after the instance exists.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        if (sharedPreferences == null) {
            synchronized (preferencesLock) {
                if (sharedPreferences == null) {
                    String processTag = ProcessHelper.getProcessName(context);
                    String prefName;
                    if (!TextUtils.isEmpty(processTag) && !"main".equals(processTag)) {
                        prefName = "bfe_logan." + processTag;
                    } else {
                        prefName = "bfe_logan";
                    }
                    sharedPreferences = context.getSharedPreferences(prefName, 0);
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * The throttle is consulted before the context check, so a call with a null context still uses
     * up the interval. A call made within the interval is silently dropped.
     */
    public static void putLong2(Context context, String key, long value) {
        if (shouldRefreshTimestamp() && context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                prefs.edit().putLong(key, value).apply();
            }
        }
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        if (shouldRefreshTimestamp() && context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                prefs.edit().putBoolean(key, value).apply();
            }
        }
    }

    /**
     * Shared by both writers. With an interval of 60000 ms and the last accepted write at t, a
     * call at t+30000 returns false, while one at t+61000 returns true and moves the mark to now.
     * The mark starts at class load, so no write passes until one interval after that.
     */
    @VisibleForTesting
    public static boolean shouldRefreshTimestamp() {
        long now = System.currentTimeMillis();
        boolean shouldRefresh = now - lastCheckTime.get() > LoganConfig.getBabelSpInterval();
        if (shouldRefresh) {
            lastCheckTime.compareAndSet(lastCheckTime.get(), now);
        }
        return shouldRefresh;
    }

    @Deprecated
    public static SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context);
    }

    /**
     * A missing key, a null context or unavailable preferences all give 0.
     */
    public static long getLong(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                return prefs.getLong(key, 0L);
            }
        }
        return 0L;
    }

    /**
     * Returns null when no context or preferences are available; callers must apply or commit the
     * editor themselves.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs == null) {
                return null;
            }
            return prefs.edit();
        }
        return null;
    }

    /**
     * Defaults to true, not false, for a missing key or when no preferences are available.
     */
    public static boolean getBoolean(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                return prefs.getBoolean(key, true);
            }
        }
        return true;
    }
}
