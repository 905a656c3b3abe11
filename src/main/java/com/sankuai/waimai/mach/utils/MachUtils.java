/*
 * Static checks used by the runtime: the app's debuggable flag, disk-manager switches from the
 * process-wide MachProConfig, runtime initialisation, process identity, connectivity, URL shape,
 * and pruning of weak listener lists. It keeps no state of its own.
 */
package com.sankuai.waimai.mach.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.lifecycle.LifecycleListener2;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.MachProRuntime;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helpers of the Mach runtime.
 */
public final class MachUtils {

    private MachUtils() {
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDiskManagerEnabled() {
        // Reads the process-wide singleton, not getConfig(), so a config built for the runtime
        // does not change this switch.
        return MachProConfig.getInstance().diskManagerEnabled;
    }

    public static boolean isDiskManagerForced() {
        return MachProConfig.getInstance().diskManagerForced;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isInitialized() {
        // True only after MachProRuntime.init has stored a context.
        return MachProRuntime.getInstance().getContext() != null;
    }

    /** True in the process named after the package. */
    public static boolean isMainProcess() {
        // Answers true whenever it cannot tell: no context, no ActivityManager, no process list,
        // or its own pid is not listed. False comes only from its own entry naming another
        // process, such as "pkg:remote" for package "pkg".
        Context context = ContextSingleton.getInstance();
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public static boolean isNetworkAllowed(Context context) {
        // Right now network use is allowed exactly when a network is connected.
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isValidUrl(String url) {
        // Empty or null gives false; otherwise URLUtil must accept it as an http or https URL.
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /** Removes every reference to the listener, and collected ones, from the list. */
    public static void removeListener(List<WeakReference<LifecycleListener2>> list, LifecycleListener2 listener) {
        // A null list is ignored; matching is by identity, and entries that are null or already
        // collected are removed too.
        if (list == null) {
            return;
        }
        for (WeakReference<LifecycleListener2> ref : list) {
            LifecycleListener2 held = ref == null ? null : ref.get();
            if (held == null || held == listener) {
                list.remove(ref);
            }
        }
    }

    /** The list without the listener, ready for it to be added again. */
    public static CopyOnWriteArrayList withoutListener(CopyOnWriteArrayList list, LifecycleListener2 listener) {
        // Returns the same list instance after pruning, not a copy.
        removeListener(list, listener);
        return list;
    }
}
