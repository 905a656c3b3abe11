package com.meituan.android.paybase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.mark.baseline.Mark;

import java.util.UUID;

/**
 * Facts of this device and build that the pay code branches on.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** A new random id, for sessions and routes. */
    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    /** True for a debug build of the app. */
    public static boolean isInternalTest() {
        return Boolean.TRUE.equals(Mark.props().debug());
    }

    /** True for a debuggable app or a build that is not an internal test build. */
    public static boolean isDebugOrAllowed(Context context) {
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || !isInternalTest();
    }
}
