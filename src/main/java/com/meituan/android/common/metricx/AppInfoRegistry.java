/*
 * Exposes one AppInfoSource whose getters each walk a fixed priority chain: the source currently
 * held by AppInfoHolder, then the crash reporter config, then the metrics config, then a local
 * fallback such as manifest meta-data, AppUtils, TokenUtils, an empty string or -1. The holder and
 * the three public config fields are read on each call, so assigning them at any time changes
 * later answers without rebuilding the provider. A string counts as unset when empty and an id
 * when -1, and not every getter consults every config.
 */
package com.meituan.android.common.metricx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.TokenUtils;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.AppUtils;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.crashreporter.CrashReporterConfig;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.snare.SnareConfig;

import java.util.Objects;

/**
 * Registry of the android application info for modules
 */
public final class AppInfoRegistry {

    /**
     * Built once when the class loads and not reassigned in this class; getInfoProvider hands out
     * this same object.
     */
    private static AppInfoHolder.AppInfoSource infoProvider;

    /**
     * Public and not assigned here; while a config field is null, every getter skips that step of
     * the chain.
     */
    public static CrashReporterConfig crashReporterInfo;
    public static MetricsConfig metricsConfig;
    public static SnareConfig snareConfig;

    /**
     * Info source that asks the holder's source first and then each registered config in turn.
     */
    static {
        // An anonymous subclass, so the super call at the end of getChannel reaches
        // AppInfoSource's own implementation.
        infoProvider = new AppInfoHolder.AppInfoSource() {
            @Override
            public String getApkHash() {
                // Read afresh on every call, so a holder source installed later takes precedence
                // immediately.
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                // The emptiness test and the returned value come from two separate calls to the
                // source.
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getApkHash())) {
                    return holderSource.getApkHash();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getApkHash())) {
                    return crashReporterInfo.getApkHash();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getApkHash())) {
                    return metricsConfig.getApkHash();
                }
                // The snare config never supplies a value here.
                if (snareConfig != null) {
                    Objects.requireNonNull(snareConfig);
                    if (!TextUtils.isEmpty("")) {
                        Objects.requireNonNull(snareConfig);
                    }
                }
                // When no source supplies a hash, the caller gets an empty string rather than
                // null.
                return "";
            }

            @Override
            public String getAppName() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getAppName())) {
                    return holderSource.getAppName();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getAppName())) {
                    return crashReporterInfo.getAppName();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getAppName())) {
                    return metricsConfig.getAppName();
                }
                // After the configs, the name comes from the APP_NAME entry of the application's
                // manifest meta-data; without a context there is nothing to read, so an empty
                // string is returned.
                Context context = ContextHolder.getInstance().getContext();
                if (context == null) {
                    return "";
                }
                // Any failure, such as an unknown package or an absent meta-data bundle, is logged
                // and becomes an empty string; a bundle that lacks APP_NAME makes getString return
                // null, which is passed on unchanged.
                try {
                    return context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString("APP_NAME");
                } catch (Throwable e) {
                    MetricxLogger.error("Metricx", e.getMessage(), e);
                }
                return "";
            }

            @Override
            public String getAppVersion() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getAppVersion())) {
                    return holderSource.getAppVersion();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getAppVersion())) {
                    return crashReporterInfo.getAppVersion();
                }
                // The snare config never supplies a value here.
                if (snareConfig != null) {
                    Objects.requireNonNull(snareConfig);
                    if (!TextUtils.isEmpty("")) {
                        Objects.requireNonNull(snareConfig);
                        return "";
                    }
                }
                // The metrics config is not asked for the version; the last resort is AppUtils,
                // given the held context.
                return AppUtils.getAppVersion(ContextHolder.getInstance().getContext());
            }

            @Override
            public long getAreaId() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                // -1 marks an unset id; only the holder and the crash reporter config are
                // consulted for the area.
                if (holderSource != null && holderSource.getAreaId() != -1) {
                    return holderSource.getAreaId();
                }
                if (crashReporterInfo != null && crashReporterInfo.getAreaId() != -1) {
                    return crashReporterInfo.getAreaId();
                }
                return -1L;
            }

            @Override
            public String getBuildVersion() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getBuildVersion())) {
                    return holderSource.getBuildVersion();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getBuildVersion())) {
                    return crashReporterInfo.getBuildVersion();
                }
                // Build version has only the holder and the crash reporter config as sources.
                return "";
            }

            @Override
            public String getChannel() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null) {
                    // Unlike the other string getters, a non-null holder source decides the
                    // channel even when its value is empty.
                    return holderSource.getChannel();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getChannel())) {
                    return crashReporterInfo.getChannel();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getChannel())) {
                    return metricsConfig.getChannel();
                }
                // With no holder source and no non-empty config channel, the base AppInfoSource
                // implementation supplies the value.
                return super.getChannel();
            }

            @Override
            public long getCityId() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                // City id also falls through to the metrics config, which area id does not; -1
                // comes back when all three are unset.
                if (holderSource != null && holderSource.getCityId() != -1) {
                    return holderSource.getCityId();
                }
                if (crashReporterInfo != null && crashReporterInfo.getCityId() != -1) {
                    return crashReporterInfo.getCityId();
                }
                if (metricsConfig != null && metricsConfig.getCityId() != -1) {
                    return metricsConfig.getCityId();
                }
                return -1L;
            }

            @Override
            public String getCityName() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getCityName())) {
                    return holderSource.getCityName();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getCityName())) {
                    return crashReporterInfo.getCityName();
                }
                // City name is looked up in the holder and the crash reporter config only.
                return "";
            }

            @Override
            public String getToken() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getToken())) {
                    return holderSource.getToken();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getToken())) {
                    return crashReporterInfo.getToken();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getToken())) {
                    return metricsConfig.getToken();
                }
                // When neither the holder nor either config has a non-empty token, TokenUtils
                // provides one.
                return TokenUtils.getToken();
            }

            @Override
            public String getUserId() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getUserId())) {
                    return holderSource.getUserId();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getUserId())) {
                    return crashReporterInfo.getUserId();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getUserId())) {
                    return metricsConfig.getUserId();
                }
                return "";
            }

            @Override
            public String getUuid() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                if (holderSource != null && !TextUtils.isEmpty(holderSource.getUuid())) {
                    return holderSource.getUuid();
                }
                if (crashReporterInfo != null && !TextUtils.isEmpty(crashReporterInfo.getUuid())) {
                    return crashReporterInfo.getUuid();
                }
                if (metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getUuid())) {
                    return metricsConfig.getUuid();
                }
                return "";
            }

            @Override
            public long getVersionCode() {
                AppInfoHolder.AppInfoSource holderSource = AppInfoHolder.getInstance().infoSource;
                // A version code of 0 is accepted and only negative values count as unset; no
                // config is asked before AppUtils reads the code through the context.
                if (holderSource != null && holderSource.getVersionCode() >= 0) {
                    return holderSource.getVersionCode();
                }
                return AppUtils.getVersionCode(ContextHolder.getInstance().getContext());
            }
        };
    }

    /**
     * You can use this method to get registered infoProvider.
     */
    public static AppInfoHolder.AppInfoSource getInfoProvider() {
        // Returns the same instance on every call.
        return infoProvider;
    }
}
