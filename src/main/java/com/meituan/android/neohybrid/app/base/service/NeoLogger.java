/*
 * Writes warnings to Logan with "NEO" placed ahead of the caller's details as the first argument;
 * in debug mode the message is first split onto indented lines.
 */
package com.meituan.android.neohybrid.app.base.service;

import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.neohybrid.framework.NeoRuntime;

public final class NeoLogger {

    public void log(String tag, String... detail) {
        int len = detail.length + 1;
        String[] args = new String[len];
        // 统一打 NEO 这个 tag
        args[0] = "NEO";
        // Example: detail {"a","b"} becomes args {"NEO","a","b"}.
        System.arraycopy(detail, 0, args, 1, detail.length);
        String message = tag;
        if (NeoRuntime.getRuntimeContext().getAppConfig().isDebugMode()) {
            if (!TextUtils.isEmpty(message)) {
                // Breaks after each ", " and each "\",\"" onto a new four-space-indented line, so
                // a one-line JSON string reads one field per line.
                if (message.contains(", ")) {
                    message = message.replaceAll(", ", ",\n    ");
                }
                if (message.contains("\",\"")) {
                    message = message.replaceAll("\",\"", "\",\n    \"");
                }
            }
            for (String detail1 : args) {
            }
            String threadName = Thread.currentThread().getName();
        }
        Logan.w(message, 50, args);
    }
}
