package com.meituan.crashreporter;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Appends crash lines to the app's log file (Logan) when the app has it, found by reflection so
 * the crash SDK does not depend on it; otherwise to the system log.
 */
final class ReflectUtils {
    private static final int LOGAN_TYPE_CRASH = 57;
    private Method write;
    private boolean looked;

    void append(String title, String tag, String type, String level) {
        String line = "[" + level + "][" + type + "] " + title;
        Method m = logan();
        if (m != null) {
            try {
                m.invoke(null, tag, LOGAN_TYPE_CRASH, new String[]{line});
                return;
            } catch (Exception ignored) {
            }
        }
        Log.i(tag, line);
    }

    private synchronized Method logan() {
        if (!looked) {
            looked = true;
            try {
                write = Class.forName("com.dianping.networklog.Logan")
                        .getMethod("w", String.class, int.class, String[].class);
            } catch (Exception ignored) {
            }
        }
        return write;
    }
}
