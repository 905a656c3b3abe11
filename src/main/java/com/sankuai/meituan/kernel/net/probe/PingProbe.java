/*
 * Pings a host through the native ping and wraps non-empty output as a success, otherwise as a
 * failure for that host.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

public class PingProbe {

    private String host;
    private long count;
    private long timeoutMs;

    public PingProbe(String host, long count, long timeoutMs) {
        this.host = host;
        // Non-positive values fall back to 2 pings and a 4000 ms timeout.
        this.count = count <= 0 ? 2 : count;
        this.timeoutMs = timeoutMs <= 0 ? 4000 : timeoutMs;
    }

    public PingResult probe() {
        // A null host is replaced by an empty string before the enabled check, so failure never
        // receives null.
        if (host == null) {
            host = "";
        }
        if (!com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.isEnabled()) {
            return PingResult.DISABLED;
        }
        String output = ping(host, count, timeoutMs);
        if (!TextUtils.isEmpty(output)) {
            return PingResult.success(output);
        }
        return PingResult.failure(host);
    }

    private static native String ping(String host, long count, long timeoutMs);
}
