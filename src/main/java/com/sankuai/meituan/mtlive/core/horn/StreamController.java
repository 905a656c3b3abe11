package com.sankuai.meituan.mtlive.core.horn;

/**
 * Holds the latest 流控 Horn config as it arrives from PlayerConfigManager.
 */
public final class StreamController {

    private static final StreamController INSTANCE = new StreamController();

    private volatile String hornConfig;

    private StreamController() {
    }

    public static StreamController getInstance() {
        return INSTANCE;
    }

    public void realtimeUpdateHornConfig(String config) {
        this.hornConfig = config;
    }
}
