package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the downloadable web core's config holder (the engine is not rebuilt): the config
 * the core starts with is the stored web core config of MTWebViewConfigManager.
 */
public final class ConfigHolder {
    private ConfigHolder() {
    }

    public static SharedPreferences get() {
        return MTWebViewUtils.getContext().getSharedPreferences("mtwebview_config", Context.MODE_PRIVATE);
    }
}
