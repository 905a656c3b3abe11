/*
 * Persists per-day report bookkeeping in a CIPStorageCenter: one count string and a JSON map of
 * records keyed by the start of the current day. Every read and write recomputes that day start
 * through TimeUtil. As a result, loads ignore other days, a count with a stale stamp is removed,
 * and clearOldReportRecords deletes record keys for any other day. Gson with complex map key
 * serialization handles the record map in both directions.
 */
package com.meituan.metrics.cache.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.metrics.util.TimeUtil;

import java.util.Map;

public final class ReportCacheStore {
    private static final String REPORT_COUNT_KEY = "reportcount_v2";
    private static final String REPORT_RECORD_KEY = "reportRecord_v2";
    private static final String REPORT_RECORD_KEY_REGEX = REPORT_RECORD_KEY + "_";
    private static final StorageEntry ENTRY = StorageEntry.DEFAULT;

    public static int getReportCount(CIPStorageCenter center) {
        String countInfo = center.getString(REPORT_COUNT_KEY, "", ENTRY);
        if (!TextUtils.isEmpty(countInfo)) {
            // The stored form is "<dayStart>:<count>", e.g. "86400000:7". If today's stamp
            // appears, the text after the first ':' parses to 7. A malformed number falls through
            // to 0 and keeps the entry, and any other stamp deletes it.
            if (countInfo.contains(TimeUtil.getDayStartMillis() + "")) {
                try {
                    return Integer.parseInt(countInfo.substring(countInfo.indexOf(":") + 1));
                } catch (Exception e) {
                    // ignore
                }
            } else {
                center.remove(REPORT_COUNT_KEY, ENTRY);
            }
        }
        return 0;
    }

    public static void saveReportCount(int count, CIPStorageCenter center) {
        long todayStamp = TimeUtil.getDayStartMillis();
        center.setString(REPORT_COUNT_KEY, todayStamp + ":" + count, ENTRY);
    }

    public static Map loadReportRecord(CIPStorageCenter center, Map defaultValue) {
        if (center == null) {
            return defaultValue;
        }
        Map record = null;
        long todayStamp = TimeUtil.getDayStartMillis();
        // Each day reads its own entry, e.g. "reportRecord_v2_86400000" for a day start of
        // 86400000.
        String key = REPORT_RECORD_KEY_REGEX + todayStamp;
        String value = center.getString(key, "", ENTRY);
        if ((!TextUtils.isEmpty(value)) && (value.length() > 0)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            record = gson.fromJson(value, new CountMapTypeToken().getType());
        }
        // An empty stored value, or JSON that parses to null, returns the caller's map instead.
        if (record == null) {
            record = defaultValue;
        }
        return record;
    }

    public static boolean saveReportRecord(Map record, CIPStorageCenter center) {
        // Null or empty maps are never written, so an earlier save for today stays in storage.
        if (record == null || record.size() == 0) {
            return false;
        }
        if (center == null) {
            return false;
        }
        long todayStamp = TimeUtil.getDayStartMillis();
        String key = REPORT_RECORD_KEY_REGEX + todayStamp;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String value = gson.toJson(record);
        return center.setString(key, value, ENTRY);
    }

    public static void clearOldReportRecords(CIPStorageCenter center) {
        if (center == null) {
            return;
        }
        long todayStamp = TimeUtil.getDayStartMillis();
        Map<String, ?> all = center.getAll(ENTRY);

        if (all != null && all.size() > 0) {
            for (String key : all.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Only keys with the record prefix are touched; the count key "reportcount_v2"
                // does not match it and is left alone.
                if (key.startsWith(REPORT_RECORD_KEY_REGEX)) {
                    String stamp = REPORT_RECORD_KEY_REGEX + todayStamp;
                    if (!stamp.equals(key)) {
                        center.remove(key, ENTRY);
                    }
                }
            }
        }
    }
}
