/*
 * Holds the probe tuning settings in a lazily created singleton whose package-visible fields other
 * probe classes read directly. updateConfig keeps the new JSON and re-reads every field from it,
 * using a default wherever a key is absent.
 */
package com.meituan.mquic.base.probe;

import org.json.JSONObject;

public final class ProbeConfig {

    private static volatile ProbeConfig instance;
    private JSONObject config = new JSONObject();

    boolean enableUdpProbe = false;
    boolean enableTunnel = false;
    long loopTimeInterval = 30 * 1000;
    long taskTimeout = 700;
    int taskCount = 5;
    long taskTimeInterval = 5;
    /**
     * 24 hours in milliseconds: 24 * 1000 * 60 * 60 = 86,400,000.
     */
    long storeExpiryTime = 24 * 1000 * 60 * 60;
    double maxLossDiff = 0.4;

    public static ProbeConfig getInstance() {
        if (instance == null) {
            synchronized (ProbeConfig.class) {
                if (instance == null) {
                    instance = new ProbeConfig();
                }
            }
        }

        return instance;
    }

    public final void updateConfig(JSONObject config) {
        this.config = config;
        enableUdpProbe = this.config.optBoolean("probe.enableUDPProbe", false);
        enableTunnel = this.config.optBoolean("probe.enableTunnel", false);
        loopTimeInterval = this.config.optLong("probe.loopTimeInterval", 30 * 1000);
        // The fallbacks here (750) and for taskTimeInterval (1) differ from the initial values 700
        // and 5, so a config without these keys changes them.
        taskTimeout = this.config.optLong("probe.taskTimeout", 750);
        taskCount = this.config.optInt("probe.taskCount", 5);
        taskTimeInterval = this.config.optLong("probe.taskTimeInterval", 1);
        storeExpiryTime = this.config.optLong("probe.storeExpiryTime", 24 * 1000 * 60 * 60);
        maxLossDiff = this.config.optDouble("probe.maxLossDiff", 0.4);
    }
}
