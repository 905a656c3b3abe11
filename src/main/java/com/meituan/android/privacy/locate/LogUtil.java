package com.meituan.android.privacy.locate;

/**
 * Logging of the location cache, through the privacy monitor's switch.
 */
public class LogUtil {
    public static void log(String msg) {
        com.meituan.android.privacy.impl.LogUtil.log("locate: " + msg);
    }
}
