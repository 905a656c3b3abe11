package com.sankuai.meituan.mtlive.core.log;

/**
 * Log switch of the live SDK, driven by the "MTLive_Log_Config" Horn key; a disabled change turns
 * it off.
 */
public final class HornLogger {

    private static final HornLogger INSTANCE = new HornLogger();

    private volatile boolean enabled;
    private volatile String config;

    private HornLogger() {
    }

    public static HornLogger getInstance() {
        return INSTANCE;
    }

    public void onConfigChanged(boolean enabled, String value) {
        this.enabled = enabled;
        this.config = enabled ? value : null;
    }
}
