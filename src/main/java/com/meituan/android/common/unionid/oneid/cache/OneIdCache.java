/*
 * Keeps the one-id SDK's persistent values under fixed keys in one storage channel, shared through
 * a lazily built instance for the whole process.
 */
package com.meituan.android.common.unionid.oneid.cache;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * The one-id SDK's stored state (CIP channel "oneid_cache"): the one-id, report counters and the
 * OAID switches.
 */
public final class OneIdCache {
    private static volatile OneIdCache instance;
    private final CIPStorageCenter center;

    private OneIdCache(Context context) {
        center = CIPStorageCenter.instance(context, "oneid_cache");
    }

    public static OneIdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdCache.class) {
                // Only the first context passed ever builds the storage; contexts passed later are
                // ignored.
                if (instance == null) instance = new OneIdCache(context);
            }
        }
        return instance;
    }

    public String getOneId() {
        // An unset id reads as an empty string, which callers test with isEmpty.
        return center.getString("one_id", "");
    }

    public void setOneId(String oneId) {
        center.setString("one_id", oneId);
    }

    public long getLastReportTime() {
        return center.getLong("last_report_time", 0L);
    }

    public void setLastReportTime(long time) {
        center.setLong("last_report_time", time);
    }

    public int getReportCount() {
        return center.getInteger("report_count", 0);
    }

    public void setReportCount(int count) {
        center.setInteger("report_count", count);
    }

    public boolean isOaidEnabled() {
        // The three switches read as on until something stores false.
        return center.getBoolean("oaid_enabled", true);
    }

    public boolean isHonorOaidEnabled() {
        return center.getBoolean("honor_oaid_enabled", true);
    }

    public boolean isSdkEnabled() {
        return center.getBoolean("sdk_enabled", true);
    }
}
