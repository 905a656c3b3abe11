package com.meituan.android.privacy.interfaces;

/**
 * Told when privacy (basic) mode is switched on or off.
 */
public interface PrivacyModeChangedListener {
    boolean onPrivacyModeChanged(boolean isPrivacyMode);
}
