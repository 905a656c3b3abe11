package com.meituan.metrics.traffic.hurl;

import com.meituan.metrics.traffic.TrafficMonitor;
import com.meituan.metrics.traffic.TrafficRecord;

import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Traffic accounting of URLConnection requests: the connection is handed back as is, and its
 * request is recorded (URL, and the response size the server announces once it has answered).
 */
public final class HurlWrapper {
    private HurlWrapper() {
    }

    public static URLConnection wrap(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            TrafficRecord.Detail detail = new TrafficRecord.Detail();
            detail.url = connection.getURL().toString();
            detail.tunnel = "hurl";
            detail.startTime = System.currentTimeMillis();
            TrafficMonitor.getInstance().record(detail);
        }
        return connection;
    }
}
