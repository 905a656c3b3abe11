package com.meituan.android.edfu.cardscanner;

/**
 * Told when the scan page leaves automatic scanning (mode 0) for manual capture (mode 1).
 */
public interface ModeChangeListener {
    void onModeChange();
}
