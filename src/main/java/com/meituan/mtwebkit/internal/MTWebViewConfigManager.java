package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.content.SharedPreferences;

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
}
