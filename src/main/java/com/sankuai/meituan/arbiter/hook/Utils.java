package com.sankuai.meituan.arbiter.hook;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Debug timing of the hook's steps: the time between begin and end of a named step is logged while
 * {@link ArbiterHook#isDebug()} is on.
 */
public final class Utils {

    private static final Map<String, Long> BEGIN_TIMES = new ConcurrentHashMap<>();

    private Utils() {
    }

    public static void debugExecTimeBegin(String name) {
        if (ArbiterHook.isDebug() && name != null) {
            BEGIN_TIMES.put(name, SystemClock.elapsedRealtime());
        }
    }

    public static void debugExecTimeEnd(String name) {
        if (!ArbiterHook.isDebug() || name == null) {
            return;
        }
        Long begin = BEGIN_TIMES.remove(name);
        if (begin != null) {
            DebugLogUtil.d(name + " cost " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
