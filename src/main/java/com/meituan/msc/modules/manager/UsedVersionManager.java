/*
 * Keeps, per app id, the versions the app has used and the rollback versions it has received.
 * These are cached in concurrent maps and stored as Gson JSON in one SharedPreferences file keyed
 * by app id, next to an "appLastUpdateTime" entry that holds the map of per-app update times.
 * Readers lazily load a record through loadVersionInfo and prune expired entries as they read.
 * Writers run on TaskExecutor and store the record with saveVersionInfo. startLoadAndClean loads
 * the update times and drops apps not updated for 30 days, and scheduleVersionCheck records a
 * rollback version only after verifying it.
 */
package com.meituan.msc.modules.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.executor.TaskExecutor;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.MetaInfoConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UsedVersionManager {
    /**
     * Assigned once inside the class lock in getInstance; volatile, so a thread in the unlocked
     * first check sees a fully constructed instance.
     */
    private static volatile UsedVersionManager instance;
    /**
     * Cached record per app id. An entry exists only after loadVersionInfo parsed stored data or a
     * writer created one, and this same object is what saveVersionInfo serializes back.
     */
    private ConcurrentHashMap<String, MSCHistoryVersionInfo> historyVersionInfos = new ConcurrentHashMap<>();
    /**
     * Epoch millis of each app's last recordUsedVersion; cleanExpiredVersions drops apps whose
     * value is more than 30 days old.
     */
    private ConcurrentHashMap<String, Long> lastUpdateTimes = new ConcurrentHashMap<>();
    /**
     * App ids whose stored record has already been read, including reads that found nothing, so
     * later calls skip the prefs read. Nothing removes entries, so an app cleaned out later is not
     * reloaded from storage.
     */
    private ConcurrentHashMap<String, Boolean> loadedFlags = new ConcurrentHashMap<>();
    /**
     * Guards the one-time prefs read per app id so two threads cannot parse and cache the same
     * record at once.
     */
    private Object lock = new Object();
    /**
     * Set by the first startLoadAndClean call that passes the switch check and never reset, so
     * later calls return before queuing another task.
     */
    private volatile boolean scheduled = false;

    private UsedVersionManager() {}

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked recheck stops two racing threads from each creating one.
     */
    public static UsedVersionManager getInstance() {
        if (instance == null) {
            synchronized (UsedVersionManager.class) {
                if (instance == null) {
                    instance = new UsedVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps rollback records to their version strings in input order. A null list yields null, not
     * an empty list.
     */
    public static List<String> toVersionStrings(List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> receivedRollbackInfos) {
        if (receivedRollbackInfos == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo receivedRollbackInfo : receivedRollbackInfos) {
            list.add(receivedRollbackInfo.version);
        }
        return list;
    }

    /**
     * Reads an app's record from prefs the first time it is needed. The flag is checked without
     * the lock as a fast path and then rechecked under the lock. If the environment is not
     * initialized, it returns without setting the flag, so a later call tries again.
     */
    private void loadVersionInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (loadedFlags.containsKey(appId)) {
            return;
        }
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        synchronized (lock) {
            if (loadedFlags.containsKey(appId)) {
                return;
            }
            MSCLogger.info("MSCUsedVersionManager", "LoadData from SP " + appId);
            SharedPreferences preferences = getPrefs();
            // The "" default sends a missing key into the empty-data branch below.
            String dataStr = preferences.getString(appId, "");
            // Marked before parsing, so an empty or unparsable entry counts as loaded and is not
            // read again on every call.
            loadedFlags.put(appId, true);
            if (TextUtils.isEmpty(dataStr)) {
                MSCLogger.info("MSCUsedVersionManager", "LoadData from SP is null " + appId);
                return;
            }
            try {
                Gson gson = new Gson();
                Type type = (new HistoryInfoLoadToken()).getType();
                MSCHistoryVersionInfo historyVersionInfo = gson.fromJson(dataStr, type);
                if (historyVersionInfo != null) {
                    // Prunes the parsed record before caching it. An entry is kept while its age
                    // is at most the expiry, e.g. with 3600 configured seconds an entry exactly
                    // 3,600,000 ms old survives here, though the getters below drop it.
                    removeExpiredVersions(appId, historyVersionInfo);
                    historyVersionInfo = new MSCHistoryVersionInfo(historyVersionInfo);
                    historyVersionInfos.put(appId, historyVersionInfo);
                }
            } catch (Exception e) {
                MSCLogger.error("MSCUsedVersionManager", e);
            }
        }
    }

    /**
     * 不会保存空的历史版本
     */
    private void saveVersionInfo(String appId, boolean async) {
        // Writes the cached record for appId as JSON, or removes the key when nothing is cached,
        // so an app dropped from historyVersionInfos also loses its stored data. If serialization
        // fails, the error is logged and the empty editor is still applied, leaving the key as it
        // was. async selects apply() for a background write or commit() for a synchronous one.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        MSCHistoryVersionInfo historyVersionInfo = null;
        if (historyVersionInfos.containsKey(appId)) {
            historyVersionInfo = historyVersionInfos.get(appId);
        }
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        if (historyVersionInfo == null) {
            editor.remove(appId);
        } else {
            try {
                Gson gson = new Gson();
                Type type = (new HistoryInfoSaveToken()).getType();
                String json = gson.toJson(historyVersionInfo, type);
                editor.putString(appId, json);
            } catch (Exception e) {
                MSCLogger.error("MSCUsedVersionManager", e);
            }
        }
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 校验版本后记录为收到的回滚版本, 不修改最后更新时间
     */
    public final void scheduleVersionCheck(String appId, String version) {
        // Returns without queuing when the feature switch is off or either argument is empty;
        // otherwise VersionCheckTask verifies the version off the calling thread and records it
        // only if it passes.
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(appId)) {
            return;
        }
        TaskExecutor.execute(new VersionCheckTask(this, appId, version));
    }

    /**
     * Off the calling thread, it loads or creates the app's record, adds the version with the
     * app's expiry, stamps the current time and persists both the time map and the record with
     * apply().
     */
    public final void recordUsedVersion(String appId, String version) {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(appId)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                loadVersionInfo(appId);
                MSCHistoryVersionInfo historyVersionInfo = historyVersionInfos.get(appId);
                if (historyVersionInfo == null) {
                    historyVersionInfo = new MSCHistoryVersionInfo();
                    historyVersionInfos.put(appId, historyVersionInfo);
                }
                // The expiry is passed in milliseconds, e.g. 86400 configured seconds become
                // 86,400,000.
                historyVersionInfo.addUsedVersion(version, getExpireMillis(appId));
                lastUpdateTimes.put(appId, System.currentTimeMillis());
                // 先保存更新时间
                saveLastUpdateTime(true);
                // 再保存版本记录
                saveVersionInfo(appId, true);
            }
        });
    }

    /**
     * Returns the latest version if it was set within the last 30 days, followed by unexpired
     * history versions without duplicates. A stale latest version and expired history entries are
     * removed only from the cached record; this call does not write prefs.
     */
    public final List<String> getUsedVersions(String appId) {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return new ArrayList<>();
        }
        loadVersionInfo(appId);
        MSCHistoryVersionInfo historyVersionInfo = historyVersionInfos.get(appId);
        if (historyVersionInfo == null) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Example: a latestVersionTime 31 days old gives a gap of 2,678,400,000 ms, which is not
        // below 2,592,000,000, so latestVersion is cleared instead of returned.
        if (!TextUtils.isEmpty(historyVersionInfo.latestVersion) && now - historyVersionInfo.latestVersionTime < 2592000000L) {
            // 最新版本(还需判断过期时间)
            list.add(historyVersionInfo.latestVersion);
        } else {
            historyVersionInfo.latestVersion = null;
        }
        Map<String, Long> historyUsedVersionMap = historyVersionInfo.historyUsedVersionMap;
        if (historyUsedVersionMap != null && !historyUsedVersionMap.isEmpty()) {
            // 历史版本记录, 逐个检测是否过期, 过期则从map移除, 否则加入到列表
            long expireMillis = getExpireMillis(appId);
            // Expired keys are collected first and removed after the loop instead of being removed
            // from the map during keySet iteration.
            List<String> expiredFlagList = new ArrayList<>();
            for (String version : historyVersionInfo.historyUsedVersionMap.keySet()) {
                Long time = historyVersionInfo.historyUsedVersionMap.get(version);
                // A null timestamp counts as expired, and so does an age equal to the expiry: with
                // 60 configured seconds, an entry exactly 60,000 ms old is dropped.
                if (time == null || now - time >= expireMillis) {
                    // 放入待移除列表
                    expiredFlagList.add(version);
                } else {
                    if (!list.contains(version)) {
                        list.add(version);
                    }
                }
            }
            if (!expiredFlagList.isEmpty()) {
                for (String version : expiredFlagList) {
                    historyVersionInfo.historyUsedVersionMap.remove(version);
                }
                expiredFlagList.clear();
            }
        }
        return list;
    }

    /**
     * Uses the same pruning as getUsedVersions but on receiveRollbackVersionMap. It returns new
     * records that pair each unexpired version with its received time, and it has no
     * latest-version step.
     */
    public final List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> getReceiveRollbackVersions(String appId) {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return new ArrayList<>();
        }
        loadVersionInfo(appId);
        MSCHistoryVersionInfo historyVersionInfo = historyVersionInfos.get(appId);
        if (historyVersionInfo == null) {
            return new ArrayList<>();
        }
        List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> list = new ArrayList<>();
        Map<String, Long> receiveRollbackVersionMap = historyVersionInfo.receiveRollbackVersionMap;
        if (receiveRollbackVersionMap != null && !receiveRollbackVersionMap.isEmpty()) {
            long now = System.currentTimeMillis();
            long expireMillis = getExpireMillis(appId);
            List<String> expiredFlagList = new ArrayList<>();
            for (String version : historyVersionInfo.receiveRollbackVersionMap.keySet()) {
                Long time = historyVersionInfo.receiveRollbackVersionMap.get(version);
                if (time == null || now - time >= expireMillis) {
                    // 放入待移除列表
                    expiredFlagList.add(version);
                } else {
                    list.add(new MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo(version, time));
                }
            }
            if (!expiredFlagList.isEmpty()) {
                for (String version : expiredFlagList) {
                    historyVersionInfo.receiveRollbackVersionMap.remove(version);
                }
                expiredFlagList.clear();
            }
        }
        return list;
    }

    /**
     * Performs the same scan as getReceiveRollbackVersions but returns only version strings. Each
     * key appears once, because it comes from the map's key set.
     */
    public final List<String> getReceiveRollbackVersionStrings(String appId) {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return new ArrayList<>();
        }
        loadVersionInfo(appId);
        MSCHistoryVersionInfo historyVersionInfo = historyVersionInfos.get(appId);
        if (historyVersionInfo == null) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        Map<String, Long> receiveRollbackVersionMap = historyVersionInfo.receiveRollbackVersionMap;
        if (receiveRollbackVersionMap != null && !receiveRollbackVersionMap.isEmpty()) {
            long now = System.currentTimeMillis();
            long expireMillis = getExpireMillis(appId);
            List<String> expiredFlagList = new ArrayList<>();
            for (String version : historyVersionInfo.receiveRollbackVersionMap.keySet()) {
                Long time = historyVersionInfo.receiveRollbackVersionMap.get(version);
                if (time == null || now - time >= expireMillis) {
                    // 放入待移除列表
                    expiredFlagList.add(version);
                } else {
                    if (!list.contains(version)) {
                        list.add(version);
                    }
                }
            }
            if (!expiredFlagList.isEmpty()) {
                for (String version : expiredFlagList) {
                    historyVersionInfo.receiveRollbackVersionMap.remove(version);
                }
                expiredFlagList.clear();
            }
        }
        return list;
    }

    /**
     * Queues a single background pass. The pass merges the stored update times into memory and
     * then deletes apps idle for more than 30 days, with MSCLogger.flush around the cleanup.
     */
    public final void startLoadAndClean() {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return;
        }
        if (scheduled) {
            return;
        }
        scheduled = true;

        TaskExecutor.execute(
            new Runnable() {
                @Override
                public final void run() {
                    // Runs before cleaning so apps whose timestamp exists only in storage are
                    // checked too; otherwise only times recorded in this process would be seen.
                    loadLastUpdateTime(UsedVersionManager.this);
                    long start = System.currentTimeMillis();
                    MSCLogger.flush();
                    cleanExpiredVersions(UsedVersionManager.this);
                    MSCLogger.flush();
                }
            });
    }

    /**
     * Warms the cache off the calling thread so later getters find the record already loaded;
     * loadVersionInfo itself rejects an empty appId.
     */
    public final void preloadVersionInfo(String appId) {
        if (!MSCHornRollbackConfig.isUsedVersionRecordEnabled()) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                loadVersionInfo(appId);
            }
        });
    }

    /**
     * Converts the configured seconds with a long multiplier, e.g. 604800 seconds become
     * 604,800,000 ms.
     */
    private long getExpireMillis(String appId) {
        // 秒 转换为 毫秒
        return MetaInfoConfig.getInstance().getVersionExpireSeconds(appId) * 1000L;
    }

    /**
     * All app records and the "appLastUpdateTime" entry live in the single prefs file
     * "mscUsedVersionInfo".
     */
    private static SharedPreferences getPrefs() {
        return MSCEnvHelper.getSharedPreferences("mscUsedVersionInfo");
    }

    /**
     * Serializes the whole lastUpdateTimes map, not just one app, under the "appLastUpdateTime"
     * key; errors are logged.
     */
    private void saveLastUpdateTime(boolean async) {
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        try {
            Gson gson = new Gson();
            Type type = (new LastUpdateTimeSaveToken()).getType();
            String json = gson.toJson(lastUpdateTimes, type);
            MSCLogger.info("MSCUsedVersionManager", "saveLastUpdateTime SP Value: " + json);
            SharedPreferences preferences = getPrefs();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("appLastUpdateTime", json);
            if (async) {
                editor.apply();
            }
        } catch (Exception e) {
            MSCLogger.error("MSCUsedVersionManager", e);
        }
    }

    /**
     * Strips used and rollback entries older than the expiry from a freshly parsed record. Keys
     * are gathered first and removed afterwards, so the entry sets are not modified while being
     * iterated. Its only caller is loadVersionInfo, which holds the lock.
     */
    private void removeExpiredVersions(String appId, MSCHistoryVersionInfo historyVersionInfo) {
        long now = System.currentTimeMillis();
        long expireMillis = getExpireMillis(appId);
        if (historyVersionInfo.historyUsedVersionMap != null) {
            List<String> expiredFlagList = new ArrayList<>();
            for (Map.Entry<String, Long> map : historyVersionInfo.historyUsedVersionMap.entrySet()) {
                if (map == null) {
                    continue;
                }
                if (now - map.getValue() <= expireMillis) {
                    continue;
                }
                expiredFlagList.add(map.getKey());
            }
            if (!expiredFlagList.isEmpty()) {
                for (String version : expiredFlagList) {
                    historyVersionInfo.historyUsedVersionMap.remove(version);
                }
            }
        }
        if (historyVersionInfo.receiveRollbackVersionMap != null) {
            List<String> expiredFlagList = new ArrayList<>();
            for (Map.Entry<String, Long> map : historyVersionInfo.receiveRollbackVersionMap.entrySet()) {
                if (map == null) {
                    continue;
                }
                if (now - map.getValue() <= expireMillis) {
                    continue;
                }
                expiredFlagList.add(map.getKey());
            }
            if (!expiredFlagList.isEmpty()) {
                for (String version : expiredFlagList) {
                    historyVersionInfo.receiveRollbackVersionMap.remove(version);
                }
            }
        }
    }

    /**
     * When the config skips meta-info checks, it records the version directly if allowAdd is set;
     * otherwise it fetches the app's meta info and leaves the decision to MetaInfoCallback.
     */
    static void addRollbackVersionIfNeeded(UsedVersionManager usedVersionManager, String appId, String version, boolean allowAdd) {
        if (MSCHornRollbackConfig.isSkipMetaInfoCheck()) {
            if (allowAdd) {
                usedVersionManager.addReceiveRollbackVersion(appId, version);
            }
            return;
        }
        // The version is passed as the callback's publishId, so it is recorded only if the first
        // fetched app entry has that publish id.
        com.meituan.android.mercury.msc.adaptor.core.MetaInfoFetcher.fetchMetaInfo(appId, new MetaInfoCallback(usedVersionManager, appId, version));
    }

    /**
     * An app whose last update is more than 30 days old is removed from both maps and has its
     * stored record deleted synchronously, and then the time map is rewritten. Example: an update
     * 31 days ago is about 2,678,400,000 ms old, which exceeds 2,592,000,000, so the app is
     * expired.
     */
    static void cleanExpiredVersions(UsedVersionManager usedVersionManager) {
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        long now = System.currentTimeMillis();
        List<String> expiredAppIds = new ArrayList<>();
        for (Map.Entry<String, Long> map : usedVersionManager.lastUpdateTimes.entrySet()) {
            String appId = map.getKey();
            if (now - map.getValue() > 2592000000L) {
                expiredAppIds.add(appId);
            }
        }
        boolean changed = false;
        if (!expiredAppIds.isEmpty()) {
            for (String appId : expiredAppIds) {
                usedVersionManager.historyVersionInfos.remove(appId);
                usedVersionManager.lastUpdateTimes.remove(appId);
                // 移除已过期应用的存储
                usedVersionManager.saveVersionInfo(appId, false);
                changed = true;
            }
        }
        if (changed) {
            // 更新时间发生变化, 也需要保存
            usedVersionManager.saveLastUpdateTime(false);
            getPrefs().edit().apply();
        }
    }

    /**
     * Merges stored times into memory without overwriting keys already present, so a timestamp set
     * earlier in this process by recordUsedVersion wins over the older stored one. Empty keys are
     * skipped, and a parse failure is logged, leaving memory as it was.
     */
    static void loadLastUpdateTime(UsedVersionManager usedVersionManager) {
        SharedPreferences preferences = getPrefs();
        String dataStr = preferences.getString("appLastUpdateTime", "");
        if (!TextUtils.isEmpty(dataStr)) {
            MSCLogger.info("MSCUsedVersionManager", "loadAppLastUpdateTime SP Value: " + dataStr);
            try {
                Gson gson = new Gson();
                Type type = (new LastUpdateTimeLoadToken()).getType();
                Map<String, Long> data = gson.fromJson(dataStr, type);
                if (data != null) {
                    for (String key : data.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                            if (!usedVersionManager.lastUpdateTimes.containsKey(key)) {
                                usedVersionManager.lastUpdateTimes.put(key, data.get(key));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MSCLogger.error("MSCUsedVersionManager", e);
            }
        }
    }

    /**
     * Lists the "mscsdk" loader's locally stored resources for appId and records the version as a
     * received rollback at the first resource whose version matches exactly. If the environment is
     * not initialized, a null context is passed.
     */
    static void verifyResourceVersion(UsedVersionManager usedVersionManager, final String appId, final String version) {
        List<DDResource> baseLibVersions = DDLoaderFactory.getLoader("mscsdk").getLocalResources(MSCEnvHelper.isInited() ? MSCEnvHelper.getContext() : null, appId);
        if (baseLibVersions == null || baseLibVersions.isEmpty()) {
            return;
        }
        for (DDResource baseLibVersion : baseLibVersions) {
            if (baseLibVersion == null) {
                continue;
            }
            if (TextUtils.equals(baseLibVersion.getVersion(), version)) {
                usedVersionManager.addReceiveRollbackVersion(appId, version);
                break;
            }
        }
    }

    /**
     * Loads or creates the app's record, adds the rollback version and stores it with apply(). It
     * leaves lastUpdateTimes untouched, so these records alone do not protect an app from
     * cleanExpiredVersions. It is called from VersionCheckTask's worker path and from
     * MetaInfoCallback.
     */
    final void addReceiveRollbackVersion(final String appId, final String version) {
        UsedVersionManager.this.loadVersionInfo(appId);
        MSCHistoryVersionInfo historyVersionInfo = UsedVersionManager.this.historyVersionInfos.get(appId);
        if (historyVersionInfo == null) {
            historyVersionInfo = new MSCHistoryVersionInfo();
            UsedVersionManager.this.historyVersionInfos.put(appId, historyVersionInfo);
        }
        historyVersionInfo.addReceiveRollbackVersion(version);
        UsedVersionManager.this.saveVersionInfo(appId, true);
    }
}
