/*
 * Makes a value key from a Log's channel, token, appVersion and three inner flags, so two keys are
 * equal only when all six match.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 由日志的channel、token、appVersion及enableFlag、reportFlag、samplingFlag组成的key
 */
public final class ReportKey {
    @NonNull
    final String channel;
    @NonNull
    final String token;
    @NonNull
    String appVersion;
    @NonNull
    final Boolean enableFlag;
    @NonNull
    final Boolean reportFlag;
    @NonNull
    final Boolean samplingFlag;

    /**
     * Null channel and token become empty strings, so equals and hashCode can use them without
     * null checks.
     */
    public ReportKey(@NonNull Log log) {
        if (log.reportChannel == null) {
            channel = "";
        } else {
            channel = log.reportChannel;
        }
        if (log.token == null) {
            token = "";
        } else {
            token = log.token;
        }
        // Any failure reading appVersion falls back to the empty string, such as a null envMaps or
        // a non-String value that fails the cast.
        try {
            String appVersion = (String) log.envMaps.get("appVersion");
            if (appVersion != null) {
                this.appVersion = appVersion;
            } else {
                this.appVersion = "";
            }
        } catch (Throwable ignored) {
            this.appVersion = "";
        }
        enableFlag = log.innerProperty.enableFlag;
        reportFlag = log.innerProperty.reportFlag;
        samplingFlag = log.innerProperty.samplingFlag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReportKey)) {
            return false;
        }
        ReportKey other = (ReportKey) obj;
        if (!TextUtils.equals(other.channel, channel)) {
            return false;
        }
        if (!TextUtils.equals(other.token, token)) {
            return false;
        }
        if (!TextUtils.equals(other.appVersion, appVersion)) {
            return false;
        }
        // The Boolean flags compare by value, so compareTo is zero only when both keys hold the
        // same flag.
        if (enableFlag.compareTo(other.enableFlag) != 0) {
            return false;
        }
        if (reportFlag.compareTo(other.reportFlag) != 0) {
            return false;
        }
        return samplingFlag.compareTo(other.samplingFlag) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds in each field with the multiply-by-31 step and applies % 1313 after every step.
        // Java's % keeps the sign of a negative operand, so results lie between -1312 and 1312.
        // Equal keys hash alike because both methods use the same six fields.
        final int modulo = 1313;
        final int seed = 17;
        int bucket = (seed * 31 + channel.hashCode()) % modulo;
        bucket = (bucket * 31 + token.hashCode()) % modulo;
        bucket = (bucket * 31 + appVersion.hashCode()) % modulo;
        bucket = (bucket * 31 + enableFlag.hashCode()) % modulo;
        bucket = (bucket * 31 + reportFlag.hashCode()) % modulo;
        bucket = (bucket * 31 + samplingFlag.hashCode()) % modulo;
        return bucket;
    }

}
