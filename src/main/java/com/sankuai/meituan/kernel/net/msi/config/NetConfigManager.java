package com.sankuai.meituan.kernel.net.msi.config;

/**
 * Holds the MSI network APIs' config, set once the app's network is initialised.
 */
public final class NetConfigManager {
    private static final NetConfigManager INSTANCE = new NetConfigManager();
    private volatile NetConfig config;

    public static NetConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(NetConfig config) {
        this.config = config;
    }

    /** Null until set. */
    public NetConfig getConfig() {
        return config;
    }
}
