package com.meituan.android.privacy.interfaces;

/**
 * What the app tells the privacy library at start: its logo for the dialogs, its name and uuid.
 */
public interface PrivacyConfig {
    int getAppLogo();

    String app();

    String uuid();
}
