/*
 * Stores the current wall-clock time in milliseconds under last_horn_update_time in
 * ReporterConfigCenter.preferences, and does nothing if those preferences are null. apply()
 * updates memory at once and writes to disk asynchronously.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.util.LogUtils;

final class HornUpdateTimeSaver implements Runnable {
    HornUpdateTimeSaver() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (ReporterConfigCenter.preferences != null) {
            SharedPreferences.Editor edit = ReporterConfigCenter.preferences.edit();
            edit.putLong("last_horn_update_time", System.currentTimeMillis());
            edit.apply();
            LogUtils.log("ConfigCenter All three callbacks completed, saved timestamp to SharedPreferences");
        }
    }
}
