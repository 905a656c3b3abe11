package com.meituan.mtwebkit.internal;

import android.app.Application;
import android.content.Context;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The app context, the ABI the web core is fetched for, and the name of this process's lock file
 * in a cached core version's directory.
 */
public final class MTWebViewUtils {

    private MTWebViewUtils() {
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    public static String getProcessLockName() {
        return Application.getProcessName() + ".lock";
    }
}
