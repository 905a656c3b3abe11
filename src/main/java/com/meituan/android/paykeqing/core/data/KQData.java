/*
 * Static entry point to the content layer. It forwards registration, default-key pulls and param
 * updates to ContentStore and ParamStore, and it throttles polling pulls per key.
 */
package com.meituan.android.paykeqing.core.data;

import com.meituan.android.paykeqing.PullCallback;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public final class KQData {

    /**
     * Maps each key to the time of the last pull started through pullThrottled.
     */
    private static final ConcurrentHashMap updateTimes = new ConcurrentHashMap();

    public static void pullThrottled(String key, long ageThreshold, Map params) {
        if (!ContentStore.isFresh(key, ageThreshold)) {

            long medium = System.currentTimeMillis();

            // skip when the last pull for this key was within one second
            long lastUpdateTime = updateTimes.get(key) != null ? (long) updateTimes.get(key) : 0L;
            // Example: with the last pull at 10000 and now at 10800, the gap of 800 is within
            // 1000, so nothing is sent. A key never pulled uses 0 and passes.
            long intervalMinutes = medium - lastUpdateTime;
            if (intervalMinutes <= 1000L) {
                return;
            }

            ContentStore.pull(key, null, params);
            // Recorded only after a pull has started, so skipped calls do not extend the
            // one-second window.
            updateTimes.put(key, medium);
        }
    }

    public static void pullContent(Map params) {
        // Only the first registration of the default key passes the filter and triggers the load
        // and the pull; later calls just update its params.
        ParamStore.observe(params)
                .filter(NonEmptyFilter.getInstance())
                .subscribe(RegisterAction.getInstance());
    }

    public static String getDefaultContent() {
        return ContentStore.getDefaultContent();
    }

    public static void pullDefault(PullCallback callback, Map eventParams) {
        ContentStore.pull("wkUYdvGSD_RF3c1d", callback, eventParams);
    }

    public static boolean hasContent(String key) {
        return ParamStore.contains(key);
    }

    public static void updateParams(Map params) {
        ParamStore.updateDefault(params);
    }
}
