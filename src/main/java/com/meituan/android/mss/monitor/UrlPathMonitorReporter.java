/*
 * A page-view reporter whose command key is a URL's host followed by its path, dropping scheme,
 * port, query and fragment. Its union id is read from MssMonitor on each call.
 */
package com.meituan.android.mss.monitor;

import android.content.Context;

import java.net.URL;

final class UrlPathMonitorReporter extends com.dianping.monitor.impl.BaseRequestMonitor {
    @Override
    public final String getCommand(String url) {
        // Any URL that cannot be parsed gives an empty command.
        try {
            URL Url = new URL(url);
            return Url.getHost() + Url.getPath();
        } catch (Exception ignored) {
        }
        return "";
    }

    UrlPathMonitorReporter(Context context, int appid) {
        super(context, appid);
    }

    @Override
    protected final String getUnionid() {
        return MssMonitor.unionId;
    }
}
