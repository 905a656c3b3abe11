package com.meituan.android.privacy.interfaces.config;

/**
 * The policy of one permission for one business id. The default lets the permission through with
 * no in-app dialog.
 */
public class PrivacyPolicy {
    public boolean enable = true;
    public boolean enableOnBackground = true;
    public boolean enableShowAppAlert = false;
    public boolean autoTrigger = false;
    /** Seconds before a refused in-app or system dialog may be shown again. */
    public long intervalShowAppAlert = 0;

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableOnBackground() {
        return enableOnBackground;
    }

    public boolean isEnableShowAppAlert() {
        return enableShowAppAlert;
    }

    public boolean isAutoTrigger() {
        return autoTrigger;
    }

    public long getIntervalShowAppAlert() {
        return intervalShowAppAlert;
    }
}
