/*
 * Tracks one app's version use: the latest version and its time, earlier versions with the time
 * each was last latest, and received rollback versions with their receipt time. Both mutating
 * methods synchronize on the instance and recreate a map that deserialization left null. The copy
 * constructor moves deserialized data into fresh concurrent maps.
 */
package com.meituan.msc.modules.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个小程序用过的版本记录：最新使用的版本及其时间，之前用过的版本与收到的回滚版本（版本 -> 时间戳）。
 * 以 JSON 存于 SharedPreferences "mscUsedVersionInfo"。
 */
public class MSCHistoryVersionInfo {
    public String latestVersion;
    public long latestVersionTime;
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null version throws.
     */
    public Map<String, Long> historyUsedVersionMap = new ConcurrentHashMap<>();
    public Map<String, Long> receiveRollbackVersionMap = new ConcurrentHashMap<>();

    /** 收到的回滚版本及收到的时间 */
    public static class MSCReceiveRollbackVersionInfo {
        public final String version;
        public final long time;

        public MSCReceiveRollbackVersionInfo(String version, long time) {
            this.version = version;
            this.time = time;
        }
    }

    public MSCHistoryVersionInfo() {
    }

    /** 复制一份，Gson 读出的 Map 换成可并发修改的 Map */
    public MSCHistoryVersionInfo(MSCHistoryVersionInfo other) {
        // Null maps in the source leave this copy's empty maps as they are.
        this.latestVersion = other.latestVersion;
        this.latestVersionTime = other.latestVersionTime;
        if (other.historyUsedVersionMap != null) {
            this.historyUsedVersionMap.putAll(other.historyUsedVersionMap);
        }
        if (other.receiveRollbackVersionMap != null) {
            this.receiveRollbackVersionMap.putAll(other.receiveRollbackVersionMap);
        }
    }

    /**
     * 记录一次使用：该版本成为最新版本，原最新版本移入历史；历史中超过 expireMillis 的条目删去。
     */
    public synchronized void addUsedVersion(String version, long expireMillis) {
        // Example with expireMillis of 7 days: if "1.0" is latest at time 0, using "1.1" at day 1
        // moves "1.0" into history with time 0, and a later use at day 8 drops it because 8 - 0 >=
        // 7.
        long now = System.currentTimeMillis();
        if (historyUsedVersionMap == null) {
            historyUsedVersionMap = new ConcurrentHashMap<>();
        }
        // Using the current latest version again only refreshes its time and does not add it to
        // history.
        if (latestVersion != null && !latestVersion.equals(version)) {
            historyUsedVersionMap.put(latestVersion, latestVersionTime);
        }
        // Removed so a version is never both latest and in history.
        historyUsedVersionMap.remove(version);
        latestVersion = version;
        latestVersionTime = now;
        // Removing entries inside this loop depends on the map's iterator tolerating it, as
        // ConcurrentHashMap's iterator does.
        for (Map.Entry<String, Long> entry : historyUsedVersionMap.entrySet()) {
            Long time = entry.getValue();
            if (time == null || now - time >= expireMillis) {
                historyUsedVersionMap.remove(entry.getKey());
            }
        }
    }

    public synchronized void addReceiveRollbackVersion(String version) {
        if (receiveRollbackVersionMap == null) {
            receiveRollbackVersionMap = new ConcurrentHashMap<>();
        }
        // A repeated version has its time overwritten with the latest receipt.
        receiveRollbackVersionMap.put(version, System.currentTimeMillis());
    }
}
