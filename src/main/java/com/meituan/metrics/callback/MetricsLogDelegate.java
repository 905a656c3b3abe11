/*
 * Supplies MetricxLogger with its output hooks. These are a logging switch taken from the Metrics
 * config's XLog flag, a write path into Logan, a bracketed process tag and a console-log switch.
 * Each method reads its inputs at call time and keeps no fields.
 */
package com.meituan.metrics.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.config.MetricsConfig;
import com.sankuai.common.utils.ProcessUtils;

public final class MetricsLogDelegate implements MetricxLogger.Delegate {
    public final boolean isLogEnabled() {
        MetricsConfig config = Metrics.getInstance().getConfig();
        // With no config yet, logging stays off without printing anything.
        if (config == null) {
            return false;
        } else if (!config.isXLogEnable()) {
            System.out.println("Metrics.XLog not enable");
            return false;
        } else {
            return true;
        }
    }

    public final void write(String tag, String message) {
        try {
            // Failures inside Logan are printed and swallowed, so a write never throws to the
            // logger.
            Logan.w(tag, 52, new String[]{message});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getProcessTag() {
        String str = "";
        try {
            Context context = Metrics.getInstance().getContext();
            String currentProcessName = ProcessUtils.isMainProcess(context) ? "Main" : ProcessUtils.getCurrentProcessName(context);
            if (TextUtils.isEmpty(currentProcessName)) {
                return str;
            }
            // For a process named "pkg:push" only "push" is kept, giving "[push]"; the main
            // process gives "[Main]", and any failure gives an empty tag.
            if (currentProcessName != null && currentProcessName.contains(":")) {
                currentProcessName = currentProcessName.substring(currentProcessName.indexOf(':') + 1);
            }
            return '[' + currentProcessName + ']';
        } catch (Throwable ignored) {
            return str;
        }
    }

    public final boolean isConsoleLogEnabled() {
        // Only the exact string "1" enables console output; calling equals on the literal also
        // treats a null result as off.
        return "1".equals(com.huawei.secure.android.common.encrypt.aes.a_2.i("debug.met.log2c", "0"));
    }
}
