package com.meituan.android.privacy.impl.monitor;

/**
 * Which channels the privacy monitor logs to.
 */
public interface PrivacyMonitorConfig {
    boolean enableLogcat();

    boolean enableLogan();

    boolean enableBabel();
}
