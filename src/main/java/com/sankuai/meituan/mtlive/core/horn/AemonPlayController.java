package com.sankuai.meituan.mtlive.core.horn;

/**
 * Holds the latest Aemon播放器 Horn config as it arrives from PlayerConfigManager.
 */
public final class AemonPlayController {

    private static final AemonPlayController INSTANCE = new AemonPlayController();

    private volatile String hornConfig;

    private AemonPlayController() {
    }

    public static AemonPlayController getInstance() {
        return INSTANCE;
    }

    public void realtimeUpdateHornConfig(String config) {
        this.hornConfig = config;
    }
}
