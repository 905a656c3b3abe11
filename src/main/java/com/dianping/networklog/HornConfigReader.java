/*
 * Fetches the logging configuration string that the app's ConfigProvider has cached under "logan",
 * and on the first call that finds a provider it registers a listener so that later successful
 * updates go straight into LoganConfig.parseConfig. When no provider is available it returns ""
 * and registers nothing, so a later call can still register once a provider appears.
 */
package com.dianping.networklog;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.DebugLogger;

import dianping.com.nvlinker.AppContextHolder;
import dianping.com.nvlinker.stub.ConfigChangeListener;
import dianping.com.nvlinker.stub.ConfigProvider;

import java.util.concurrent.atomic.AtomicBoolean;

@VisibleForTesting
public final class HornConfigReader {

    /**
     * Set on the first fetchConfig that finds a provider; compareAndSet lets only one of several
     * concurrent callers register the listener, so each update is parsed once.
     */
    @VisibleForTesting
    public static final AtomicBoolean registered = new AtomicBoolean();

    private static final ConfigChangeListener configListener = new ConfigChangeListener() {
        @Override
        public final void onChanged(boolean result, String config) {
            // An unsuccessful notification returns here, so the settings from the last good config
            // stay in force.
            if (!result) {
                return;
            }
            DebugLogger.log("HornConfigController");
            LoganConfig.parseConfig(config);
        }
    };

    public final String fetchConfig() {
        String config = "";
        ConfigProvider configManager = AppContextHolder.getConfigProvider();
        if (configManager != null) {
            if (registered.compareAndSet(false, true)) {
                configManager.register("logan", configListener);
            }
            // The cache read gives the value available now; later changes reach LoganConfig only
            // through configListener.
            config = configManager.accessCache("logan");
        }
        return config;
    }
}
