package com.meituan.android.common.locate;

/**
 * Loading settings of the locate SDK.
 */
public final class ThreadPoolConfig {
    /** How a loader delivers: once (normal), repeatedly (timer), or at once in the foreground or background. */
    public enum LoadType {
        normal, timer, instant_forground, instant_background
    }

    private ThreadPoolConfig() {
    }
}
