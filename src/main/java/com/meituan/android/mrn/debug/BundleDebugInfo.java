package com.meituan.android.mrn.debug;

/**
 * Debug information kept for one bundle version (stored as JSON by BundleDebugInfoStore): whether
 * the version is locked, so that updates do not replace it.
 */
public class BundleDebugInfo {
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
