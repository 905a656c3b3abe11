/*
 * Triggered from ReportDataParse.buildReportData, flush sets a flag and posts sendStored to the
 * cache worker, so the storage read runs off the caller thread. sendStored walks every stored key,
 * rebuilds each ReportData and reports it with or without its describe text.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.common.sniffer.JarvisReporter;
import com.meituan.android.singleton.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the reports kept in the CIP channel "skyeye_cached_data" (those persisted when the app
 * went to the background) through the sniffer monitor, once per process on the first report,
 * and removes each one sent.
 */
public final class ReportFlusher {
    private static ReportFlusher instance;
    private volatile boolean flushed;

    public static ReportFlusher getInstance() {
        if (instance == null) {
            synchronized(ReportFlusher.class) {
                if (instance == null) {
                    instance = new ReportFlusher();
                }
            }
        }

        return instance;
    }

    private ReportFlusher() {
    }

    public final void flush() {
        // Later calls return at once; the flag is set before the task runs, so a failed send is
        // not retried in this process.
        if (flushed) return;
        flushed = true;
        CacheWorkHandler.getInstance().post(this::sendStored);
    }

    private void sendStored() {
        CIPStorageCenter storage = CIPStorageCenter.instance(AppContextProvider.getApplication(), "skyeye_cached_data", 2);
        ReportDataSerializer serializer = new ReportDataSerializer();
        // Iterates over a copy of the key set, so removing entries inside the loop does not change
        // the collection being walked.
        for (String key : new HashMap<>(storage.getAll(StorageEntry.DEFAULT)).keySet()) {
            Object value = storage.getObject(key, serializer, null);
            if (value instanceof ReportDataParse.ReportData) {
                ReportDataParse.ReportData data = (ReportDataParse.ReportData) value;
                Map<String, Object> extra = new HashMap<>();
                extra.put("report", data.reportJson);
                extra.put("pageName", data.pageName);
                // Normal records go through reportLog; the others also pass their describe text
                // through reportLogWithDescribe.
                if (data.normal) {
                    JarvisReporter.reportLog(data.business, data.module, data.type, extra);
                } else {
                    JarvisReporter.reportLogWithDescribe(data.business, data.module, data.type, data.describe, extra);
                }
            }
            // Every key is removed whether or not it parsed, so unreadable entries are dropped
            // rather than retried.
            storage.remove(key);
        }
    }
}
