package com.sankuai.meituan.mtlive.core.horn;

/**
 * Holds the latest 拉流 Horn config as it arrives from PlayerConfigManager.
 */
public final class PlayController {

    private static final PlayController INSTANCE = new PlayController();

    private volatile String hornConfig;

    private PlayController() {
    }

    public static PlayController getInstance() {
        return INSTANCE;
    }

    public void realtimeUpdateHornConfig(String config) {
        this.hornConfig = config;
    }
}
