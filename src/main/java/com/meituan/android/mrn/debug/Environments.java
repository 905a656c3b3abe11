package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

/**
 * Build and debug flags of MRN. An online (release) APK is one that is not debuggable; the debug
 * switch (the DebugKit switch) is on by default only in offline APKs and is set from the debug panel.
 */
public final class Environments {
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

    /**
     * The DebugKit switch, which the debug panel stores under MRNCIPStorageCenter.KEY_DEBUG_KIT;
     * until it is set it is on exactly in offline APKs.
     */
    public static boolean getDebug() {
        Context context = AppContextGetter.getContext();
        if (context == null) {
            return !getApkOnline();
        }
        return MRNCIPStorageCenter.getBoolean(context, MRNCIPStorageCenter.KEY_DEBUG_KIT, !getApkOnline());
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
