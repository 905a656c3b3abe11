/*
 * Holds the timing record and metadata for one tracked request, identified by uniqueId. Metrics
 * live in a thread-safe map from metric name to value, next to the URL, the mapi and prefetch
 * flags and the bundle that made the request. A start call and an end call on the same key pair
 * up, so the stored value turns from a timestamp into a duration.
 */
package com.meituan.android.mrn.monitor.network;

import com.meituan.android.mrn.engine.MRNInstance;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class BizNetReport {

    public boolean isMapi;

    public String url;

    public String uniqueId;

    private boolean isPrefetch = false;

    private MRNInstance mrnInstance;
    private String bundleName;
    private String bundleVersion;
    /**
     * getMrnNetWorkInfo hands out this map itself, so a write or clear() through any holder is
     * seen by every other holder.
     */
    private final Map<String, Object> mrnNetWorkInfo = new ConcurrentHashMap<>();

    public BizNetReport(String uniqueId, String url, boolean isMapi) {
        this.uniqueId = uniqueId;
        this.url = url;
        this.isMapi = isMapi;
    }

    public void onEvent(String key, Object value) {
        mrnNetWorkInfo.put(key, value);
    }

    public void onStartEvent(String key, long time) {
        mrnNetWorkInfo.put(key, time);
    }

    /**
     * With no start recorded, the raw end time is stored. A Long start is replaced by the elapsed
     * time; for example, start 1000 and end 1250 leave 250. A non-Long value under the key is left
     * unchanged.
     */
    public void onEndEvent(String key, long endTime) {
        if (!mrnNetWorkInfo.containsKey(key)) {
            mrnNetWorkInfo.put(key, endTime);
        } else {
            if (mrnNetWorkInfo.get(key) instanceof Long) {
                long del = endTime - (Long) mrnNetWorkInfo.get(key);
                mrnNetWorkInfo.put(key, del);
            }
        }
    }

    public void setBundleInfo(MRNInstance instance, String bundleName, String bundleVersion) {
        this.mrnInstance = instance;
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public MRNInstance getMrnInstance() {
        return mrnInstance;
    }

    public void setPrefetch(boolean prefetch) {
        isPrefetch = prefetch;
    }

    public Map<String, Object> getMrnNetWorkInfo() {
        return mrnNetWorkInfo;
    }

    public boolean isPrefetch() {
        return isPrefetch;
    }
}
