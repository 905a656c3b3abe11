/*
 * Holds reports in memory while the app is in the foreground and writes them to the CIP channel
 * "skyeye_cached_data" once the app goes to the background, where ReportFlusher later picks them
 * up. submitReport builds the ReportData on the caller thread and posts cacheOrPersist to the
 * cache worker, which either queues the report or, when already in the background, persists it at
 * once. onBackground drains the queue on the same worker. The lock guards the pending set and the
 * background check together.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.app.Application;

import com.meituan.android.aurora.ActivitySwitchMonitor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportCacheMonitor extends ActivitySwitchMonitor {
    /**
     * ReportData does not override equals or hashCode, so the set compares by identity and keeps
     * every submitted report separately.
     */
    private final HashSet<ReportDataParse.ReportData> pendingReports = new HashSet<>();
    private final Object lock = new Object();
    private final CIPStorageCenter storage;
    private static final AtomicInteger cacheCount = new AtomicInteger();
    /**
     * Volatile because lifecycle callbacks write it while the worker thread reads it; it starts
     * false, so the app counts as foreground until a background callback arrives.
     */
    private volatile boolean inBackground = false;

    @Override
    public void onForeground() {
        super.onForeground();
        this.inBackground = false;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        this.inBackground = true;

        // Drained on the worker under the lock, so no report can be added between persisting the
        // set and clear().
        CacheWorkHandler.getInstance().post(new Runnable() {
            public void run() {
                synchronized(lock) {
                    Iterator<ReportDataParse.ReportData> iterator = pendingReports.iterator();

                    while(iterator.hasNext()) {
                        ReportDataParse.ReportData reportData = iterator.next();
                        persistReport(reportData);
                    }

                    pendingReports.clear();
                }
            }
        });
    }

    /**
     * Decides under the lock whether to queue or to persist, so the check of inBackground and the
     * change to the set cannot interleave with the drain in onBackground.
     */
    static void cacheOrPersist(ReportCacheMonitor reportCacheMonitor, ReportDataParse.ReportData reportData) {
        synchronized(reportCacheMonitor.lock) {
            if (!reportCacheMonitor.inBackground) {
                reportCacheMonitor.pendingReports.add(reportData);
            } else {
                reportCacheMonitor.persistReport(reportData);
            }

        }
    }

    /**
     * Lifecycle tracking begins only when getInstance first creates the singleton, since the
     * callbacks are registered here.
     */
    private ReportCacheMonitor() {
        Application application = AppContextProvider.getApplication();
        this.storage = CIPStorageCenter.instance(application, "skyeye_cached_data", 2);
        application.registerActivityLifecycleCallbacks(this);
    }

    public final void submitReport(String business, String module, String type, String describe, Map<String, Object> businessInfoMap, boolean normal, SkyeyeMonitorImpl.ReportHandle reportHandle) {
        final String belong = ReportDataParse.resolveBelong(business, businessInfoMap);
        final ReportDataParse.ReportData reportData = ReportDataParse.buildReportData(business, module, type, describe, businessInfoMap, normal, belong, reportHandle);
        CacheWorkHandler.getInstance().post(new Runnable() {
            public void run() {
                ReportCacheMonitor.cacheOrPersist(ReportCacheMonitor.this, reportData);
            }
        });
    }

    public static ReportCacheMonitor getInstance() {
        return ReportCacheMonitor.InstanceHolder.INSTANCE;
    }

    private void persistReport(ReportDataParse.ReportData reportData) {
        // The key is the decimal form of the record's hashCode, which ReportData does not
        // override, e.g. "123456".
        String cacheName = "" + reportData.hashCode();
        this.storage.setObjectAsync(cacheName, reportData, new ReportDataSerializer(), new CacheOperationCallback());
    }

    private static final class InstanceHolder {
        public static ReportCacheMonitor INSTANCE = new ReportCacheMonitor();

        private InstanceHolder() {
        }
    }
}
