package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.RequestMonitor;
import com.dianping.networklog.Logan;

/**
 * The base monitor of an app id: a subclass names the union id and may turn a URL
 * into the reported command. The monitor server is not part of this build, so records are written
 * to the Logan file (type 2).
 */
public abstract class BaseRequestMonitor implements RequestMonitor {
    protected final Context context;
    protected final int appId;

    protected BaseRequestMonitor(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    /** The command reported for a URL; the URL itself by default. */
    public String getCommand(String url) {
        return url;
    }

    protected abstract String getUnionid();

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes,
                    int responseTime, String ip, String extend, String tag) {
        String reported = getCommand(command);
        Logan.w("pv4 appId=" + appId + " unionId=" + getUnionid() + " command="
                + (reported == null || reported.isEmpty() ? command : reported) + " code=" + code
                + " send=" + requestBytes + " recv=" + responseBytes + " cost=" + responseTime + " tag=" + tag, 2);
    }
}
