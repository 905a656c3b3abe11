/*
 * Logging callback for the probe code. DEFAULT_LOGGER prints each message to standard output with
 * a "NetProbe: " prefix.
 */
package com.sankuai.meituan.kernel.net.probe;

public interface NetProbeLogger {

    NetProbeLogger DEFAULT_LOGGER = new NetProbeLogger() {
        @Override
        public void log(String message) {
            System.out.println("NetProbe: " + message);
        }
    };

    void log(String message);
}
