package com.sankuai.meituan.mtlive.core.horn;

/**
 * Holds the latest 音频 Horn config as it arrives from PlayerConfigManager.
 */
public final class AudioController {

    private static final AudioController INSTANCE = new AudioController();

    private volatile String hornConfig;

    private AudioController() {
    }

    public static AudioController getInstance() {
        return INSTANCE;
    }

    public void realtimeUpdateHornConfig(String config) {
        this.hornConfig = config;
    }
}
