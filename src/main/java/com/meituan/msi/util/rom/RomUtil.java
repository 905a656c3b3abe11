/*
 * Tells which vendor system the device runs. Two checks read a hidden system property and count
 * any non-empty value as a match, and the third looks for a word in the build's display string.
 */
package com.meituan.msi.util.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which maker's system (ROM) the device runs, from its build and system properties.
 */
public class RomUtil {

    /**
     * The properties class is not in the public SDK, so it is reached by reflection, and any
     * failure or null value gives "", which the checks read as no match.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isFlyme() {
        // The string is lower-cased first, so the match ignores case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
