package com.meituan.android.common.weaver.impl;

/**
 * The app's settings of the page-paint SDK; each has a default the app may override.
 */
public abstract class InitConfig {
    /** Whether pages are watched automatically when they resume. */
    public boolean autoTrack() {
        return true;
    }
}
