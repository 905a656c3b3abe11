package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.meituan.android.common.ServerSetting;

import java.io.File;

import java.util.HashSet;
import java.util.Set;

/**
 * The web core's stored update state: whether the main and the secondary cached version may be
 * replaced, the lock entries recorded for each, and whether update checks run at all.
 */
public final class MTWebViewConfigManager {

    private static final String MAIN_UPDATE = "main_update_enabled";
    private static final String SECONDARY_UPDATE = "secondary_update_enabled";
    private static final String MAIN_RECORDS = "main_record_set";
    private static final String SECONDARY_RECORDS = "secondary_record_set";
    private static final String CHECK_UPDATE = "check_update_enabled";
    private static final String DIVA = "diva_enabled";
    private static final String USE_DIVA_DOWNLOAD = "use_diva_download";
    private static final String BASE_URL = "base_url";
    private static final String PACKAGE_VERSION = "package_version_code";
    private static final String PACKAGE_PATH = "package_path";
    private static final String CHECK_STATUS = "check_update_status";
    private static final String CHECK_ELAPSED = "check_update_elapsed_time";
    private static final String LAST_CHECK_INFO = "last_check_update_info";

    private MTWebViewConfigManager() {
    }

    private static SharedPreferences prefs() {
        return MTWebViewUtils.getContext().getSharedPreferences("mtwebview_config", Context.MODE_PRIVATE);
    }

    public static boolean isCheckUpdateEnabled() {
        return prefs().getBoolean(CHECK_UPDATE, true);
    }

    /** Whether the delivery server's test environment serves the core; off unless set. */
    public static boolean isDivaEnabled() {
        return prefs().getBoolean(DIVA, false);
    }

    public static boolean isMainUpdateEnabled() {
        return prefs().getBoolean(MAIN_UPDATE, false);
    }

    public static void setMainUpdateEnabled(boolean enabled) {
        prefs().edit().putBoolean(MAIN_UPDATE, enabled).apply();
    }

    public static boolean isSecondaryUpdateEnabled() {
        return prefs().getBoolean(SECONDARY_UPDATE, false);
    }

    public static void setSecondaryUpdateEnabled(boolean enabled) {
        prefs().edit().putBoolean(SECONDARY_UPDATE, enabled).apply();
    }

    /** A copy the caller may change and hand back to {@link #setMainRecordSet}. */
    public static Set<String> getMainRecordSet() {
        return new HashSet<>(prefs().getStringSet(MAIN_RECORDS, new HashSet<String>()));
    }

    public static void setMainRecordSet(Set<String> records) {
        prefs().edit().putStringSet(MAIN_RECORDS, new HashSet<>(records)).apply();
    }

    public static Set<String> getSecondaryRecordSet() {
        return new HashSet<>(prefs().getStringSet(SECONDARY_RECORDS, new HashSet<String>()));
    }

    public static void setSecondaryRecordSet(Set<String> records) {
        prefs().edit().putStringSet(SECONDARY_RECORDS, new HashSet<>(records)).apply();
    }

    /** Whether the version is asked of the delivery (Diva) loader rather than the update server. */
    public static boolean isUseDivaDownload() {
        return prefs().getBoolean(USE_DIVA_DOWNLOAD, true);
    }

    /** The update server, which a setting may point at another machine. */
    public static String getBaseUrl() {
        return ServerSetting.url(prefs().getString(BASE_URL, "https://api.example/"));
    }

    /** The installed downloaded core, or null when none is installed or its file is gone. */
    public static PackageInfo getPossiblePackageInfo() {
        String path = prefs().getString(PACKAGE_PATH, null);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.meituan.mtwebkit";
        info.versionCode = prefs().getInt(PACKAGE_VERSION, 0);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = path;
        return info;
    }

    public static void setPossiblePackage(int versionCode, String path) {
        prefs().edit().putInt(PACKAGE_VERSION, versionCode).putString(PACKAGE_PATH, path).commit();
    }

    /** 0 while an update check runs, 1 once it has been reported; -1 before the first check. */
    public static int getCheckUpdateStatus() {
        return prefs().getInt(CHECK_STATUS, -1);
    }

    public static void setCheckUpdateStatus(int status) {
        prefs().edit().putInt(CHECK_STATUS, status).commit();
    }

    public static void logElapsedTime(String millis) {
        prefs().edit().putString(CHECK_ELAPSED, millis).commit();
    }

    public static String getCheckUpdateElapsedTime() {
        return prefs().getString(CHECK_ELAPSED, "0");
    }

    public static void setCheckUpdateElapsedTime(long millis) {
        logElapsedTime(String.valueOf(millis));
    }

    public static String getLastCheckUpdateInfo() {
        return prefs().getString(LAST_CHECK_INFO, "");
    }

    public static void setLastCheckUpdateInfo(String info) {
        prefs().edit().putString(LAST_CHECK_INFO, info).commit();
    }
}
