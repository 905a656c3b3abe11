/*
 * Finds the name of the running process and caches it in a volatile static. It tries
 * Application.getProcessName on Android P and up, then the process's /proc cmdline, and then, when
 * a Context is given, ActivityManager's list of running processes; the first non-empty answer
 * wins. isMainProcess compares that name with the package name, and is64Bit reads the platform
 * flag.
 */
package com.sankuai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;

/**
 * The name of the current process, and whether it is the app's main process.
 */
public class ProcessUtils {
    /**
     * Volatile, so a name written by one thread is seen by others; an empty value counts as not
     * cached because the check below recomputes on empty.
     */
    private static volatile String sProcessName;

    public static String getCurrentProcessName() {
        // With no Context the ActivityManager step is skipped, so only the P+ call and cmdline are
        // tried.
        return getCurrentProcessName(null);
    }

    public static String getCurrentProcessName(Context context) {
        String name = sProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        // Null or empty results are stored too, but the isEmpty check at the top treats them as
        // missing, so a failed lookup is retried on the next call.
        sProcessName = name;
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            // One read into 256 bytes, so a longer name comes back cut at 256 bytes.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            // cmdline holds NUL-separated arguments, and the process name is the bytes before the
            // first NUL; if read returns -1 the loop never runs, end stays 0 and null is returned.
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * True when the current process is named after the package (or its name is unknown).
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            // A null context gives false without any lookup.
            return false;
        }
        String name = getCurrentProcessName(context);
        // An unknown name counts as main; with package "com.x.app", the name "com.x.app" gives
        // true and "com.x.app:push" gives false.
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    /** True when this process runs 64-bit code. */
    public static boolean is64Bit() {
        // Process.is64Bit exists only from M (API 23), so older releases report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit();
    }
}
