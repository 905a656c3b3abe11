package com.sankuai.meituan.mtlive.core;

/**
 * The player config manager under the name some callers give it; its VOD config callback hands on
 * to {@link PlayerConfigManager#onVodConfigChanged}.
 */
public interface JarvisReporter {

    static void onVodConfigChanged(JarvisReporter manager, boolean enabled, String value) {
        PlayerConfigManager.onVodConfigChanged((PlayerConfigManager) manager, enabled, value);
    }
}
