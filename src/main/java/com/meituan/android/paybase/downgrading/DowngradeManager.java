package com.meituan.android.paybase.downgrading;

import android.content.Context;

/**
 * Starts the pay downgrade switches once per process: the stable and flexible pay configs that
 * {@link PayCashierHornConfigService} keeps up to date.
 */
public final class DowngradeManager {
    private static final DowngradeManager INSTANCE = new DowngradeManager();
    private volatile boolean initialized;
    private volatile String content;

    private DowngradeManager() {
    }

    public static DowngradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        PayCashierHornConfigService.getInstance().registerHornCallbacks();
    }

    /** Keeps the latest switch content; a disabled config keeps the last one. */
    static void handleHornChanged(DowngradeManager owner, boolean enabled, String content) {
        if (enabled && content != null) {
            owner.content = content;
        }
    }
}
