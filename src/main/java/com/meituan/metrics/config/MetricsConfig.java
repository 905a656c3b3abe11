package com.meituan.metrics.config;

/**
 * The app's configuration of the APM SDK: its facts (used when the app-info source lacks them)
 * and the switches of the samplers. Every switch is off unless the app turns it on.
 */
public abstract class MetricsConfig {
    public String getApkHash() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public long getCityId() {
        return -1;
    }

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUuid() {
        return "";
    }

    public String getBuildVersion() {
        return "";
    }

    /** FPS, memory and CPU sampling. */
    public boolean isSampleEnable() {
        return false;
    }

    public boolean isStartupTimerEnable() {
        return false;
    }

    /** Lag (touch-response delay) monitoring. */
    public boolean isLagEnable() {
        return false;
    }

    public boolean isNativeFPSSampleEnable() {
        return false;
    }

    public boolean isBigImageEnable() {
        return false;
    }

    /** Whether the SDK's log lines go to the app's log file. */
    public boolean isXLogEnable() {
        return true;
    }

    /** Whether exits by the low-memory killer in the foreground are looked for. */
    public boolean needCheckFOOM() {
        return true;
    }

    public boolean enableFOOMDajuPage() {
        return false;
    }
}
