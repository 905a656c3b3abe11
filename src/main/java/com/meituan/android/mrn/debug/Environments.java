package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.AppContextGetter;

/**
 * Build and debug flags of MRN. An online (release) APK is one that is not debuggable; the debug
 * switch (the DebugKit switch) is on by default only in offline APKs and can be set at run time.
 */
public final class Environments {
    private static volatile Boolean sDebug;

    private Environments() {
    }

    /** Whether the app's APK carries the debuggable flag. */
    public static boolean getFlagDebuggable() {
        return isDebuggable(AppContextGetter.getContext());
    }

    /** Whether this is an online (release) APK. */
    public static boolean getApkOnline() {
        return !getFlagDebuggable();
    }

    public static String getApkOnlineString() {
        return getApkOnline() ? "online" : "offline";
    }

    /** The debug switch: set by setDebug, else on exactly in offline APKs. */
    public static boolean getDebug() {
        Boolean debug = sDebug;
        return debug != null ? debug : !getApkOnline();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** Whether the APK of the given context is an online one. */
    public static boolean isOnline(Context context) {
        return !isDebuggable(context != null ? context : AppContextGetter.getContext());
    }

    private static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
