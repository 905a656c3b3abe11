/*
 * A singleton MonitorService. It forwards each pv4 record to the monitor registered in
 * AppContextHolder, or writes it to Logan when there is no other monitor.
 */
package com.sankuai.meituan.kernel.net.report;

import com.dianping.networklog.Logan;

import dianping.com.nvlinker.AppContextHolder;
import dianping.com.nvlinker.stub.MonitorService;

/**
 * Sends request-quality records to the app's monitor; without one, they go to the log file
 * (Logan type 2).
 */
public final class NetReporter implements MonitorService {
    private static final NetReporter INSTANCE = new NetReporter();

    private NetReporter() {
    }

    public static NetReporter getInstance() {
        return INSTANCE;
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend) {
        // The short form forwards with a sample rate of 100.
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, 100);
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        MonitorService monitor = AppContextHolder.getMonitor();
        // Comparing against this stops the call from forwarding to itself when this reporter is
        // the registered monitor, which would recurse without end.
        if (monitor != null && monitor != this) {
            monitor.pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, sampleRate);
            return;
        }
        // The fallback log line leaves out the time, network and sample rate.
        Logan.w("pv4 command=" + command + " code=" + code + " tunnel=" + tunnel + " send=" + requestBytes
                + " recv=" + responseBytes + " cost=" + responseTime + " ip=" + ip + " extend=" + extend, 2);
    }
}
