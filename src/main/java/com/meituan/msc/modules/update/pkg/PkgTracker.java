/*
 * Logs and keeps the most recent "scene:package" records in memory, bounded at MAX_RECORDS, with
 * getRecords returning a copy.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码包来源记录：哪个流程（预下载、后台检查更新）拿到了哪个包。
 */
public final class PkgTracker {
    private static final PkgTracker INSTANCE = new PkgTracker();
    private static final int MAX_RECORDS = 100;

    private final List<String> records = new ArrayList<>();

    public static PkgTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String scene, PackageInfoWrapper wrapper) {
        String record = scene + ":" + wrapper;
        MSCLogger.info("PkgTracker", record);
        records.add(record);
        // Drops the oldest record once the list passes 100, so at most 100 are kept.
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
