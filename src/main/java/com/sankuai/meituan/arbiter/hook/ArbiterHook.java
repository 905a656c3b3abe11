package com.sankuai.meituan.arbiter.hook;

import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Installs {@link MTInstrumentation} hooks into the process's ActivityThread. Each new hook goes in
 * front of the current Instrumentation and passes every call on to it, so hooks added later run
 * first. Also the sink of the route errors that the hooks report.
 */
public final class ArbiterHook {

    private static final String TAG = "ArbiterHook";
    private static volatile boolean debug;

    private ArbiterHook() {
    }

    /**
     * Puts the hook in front of the process's current Instrumentation. Returns false when the
     * ActivityThread cannot be reached; the hook then passes calls to the plain Instrumentation.
     */
    public static synchronized boolean addMTInstrumentation(MTInstrumentation instrumentation) {
        if (instrumentation == null) {
            return false;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null) {
                return false;
            }
            Field field = activityThreadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation installed = (Instrumentation) field.get(activityThread);
            if (installed == instrumentation) {
                return true;
            }
            instrumentation.setBase(installed);
            field.set(activityThread, instrumentation);
            DebugLogUtil.d("addMTInstrumentation " + instrumentation.getClass().getName());
            return true;
        } catch (Throwable e) {
            reportError(new RuntimeException("addMTInstrumentation failed", e));
            return false;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void reportError(Throwable e) {
        reportError(null, e, null);
    }

    public static void reportError(String key, Throwable e) {
        reportError(key, e, null);
    }

    public static void reportError(String key, Throwable e, Bundle extras) {
        Log.e(TAG, (key == null ? "" : key) + (extras == null ? "" : " " + extras), e);
    }
}
