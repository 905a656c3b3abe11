/*
 * Resolves and caches a short tag for the current process: "main" when the process name equals the
 * package name, otherwise the text after the last ':' of the name.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.common.utils.ProcessUtils;

public final class ProcessHelper {
    private static final Object processLock = new Object();
    private static volatile String processName;

    /**
     * Double-checked locking fills the volatile cache once, and a name such as "app:push" becomes
     * "push". If the process name cannot be read, the cache stays null and the next call tries
     * again.
     */
    public static String getProcessName(Context context) {
        if (processName == null) {
            synchronized (processLock) {
                if (processName == null) {
                    String name = ProcessUtils.getCurrentProcessName(context);
                    if (TextUtils.equals(name, context.getPackageName())) {
                        processName = "main";
                    } else if (name != null) {
                        // Keep only the suffix after the last ':' of a sub-process name
                        String split = ":";
                        int index = name.lastIndexOf(split);
                        if (index >= 0) {
                            processName = name.substring(index + split.length());
                        } else {
                            processName = name;
                        }
                    }
                }
            }
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }
}
