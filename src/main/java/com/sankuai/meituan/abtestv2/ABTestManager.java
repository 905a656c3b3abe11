/*
 * Holds A/B test strategies keyed by test key and answers lookups from an in-memory cache that is
 * filled from disk and refreshed from the server. The constructor records whether the app version
 * changed and queues an init task on a single-thread executor. That task takes a cross-process
 * file lock, loads the persisted JSON cache, registers a push listener and listens for preference
 * changes. A push carrying a request id triggers sendData, whose callback hands the server body
 * back to the same executor for handleServerData, which merges tasks into the cache, rebuilds the
 * link map and persists a copy through updateCache. Lookups return a developer override instead
 * when the stored setting switch is 1.
 */
package com.sankuai.meituan.abtestv2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StorageEntry;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.abtestv2.mode.ABTestServerData;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyBean;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * A/BTesting
 */
public final class ABTestManager implements ABTestService, ChangeListener {
    /**
     * Set once under the class lock; volatile so the double-checked read in getInstance sees a
     * fully built manager.
     */
    private static volatile ABTestManager instance;

    /** The app's manager, made on first use with the application context. */
    public static ABTestManager getInstance(Context context) {
        // Double-checked locking: the unlocked check skips the monitor after the first creation,
        // and the inner check stops two racing threads from each building a manager.
        if (instance == null) {
            synchronized (ABTestManager.class) {
                if (instance == null) {
                    // The application context is passed because the constructor throws for any
                    // other context; in this class the callback is only tested for null, so this
                    // empty one enables sendData and manual reporting.
                    instance = new ABTestManager(context.getApplicationContext(), new ABTestCallback() {
                    });
                }
            }
        }
        return instance;
    }

    /** The server fetch, through the service of ABTestServiceManager. */
    @Override
    public Call<ABTestResponseBody> getStrategiesFromArena(String platform, String testKeys, String requestId,
                                                           String uuid, String userId, boolean debug) {
        return ABTestServiceManager.getInstance().fetchStrategies(requestId);
    }

    /** Same as getStrategy. */
    public StrategyResult getStrategyResult(String testKey) {
        return getStrategy(testKey);
    }


    // 是否收到了服务端数据
    private volatile boolean responseReceived = false;
    // 引用Context
    private Context context = null;

    // 策略缓存
    private Map<String, ABTestStrategyBean> strategyCache;
    // Link映射表
    private HashMap linkMap = null;
    private final ArrayList pendingEvents = new ArrayList<>();

    // App版本是否发生变化
    private boolean versionChanged = false;
    // 当前App版本
    private String appVersion = "";
    /**
     * Only tested for null in this class: a non-null listener lets sendData fetch and lets lookups
     * trigger manual reports.
     */
    private ABTestCallback listener = null;
    // 进程锁
    private volatile ProcessLock processLock;

    /**
     * Mirrors the stored switcher preference, where 1 means on; when on, lookups read the
     * developer config instead of the cache.
     */
    private boolean settingSwitch = false;
    // 回调执行器
    private ExecutorService callbackExecutor =
            Jarvis.newSingleThreadExecutor("abtestv2_callback");

    /**
     * Set to true by the init task; decides whether the first cache load runs under the process
     * lock.
     */
    private volatile boolean useProcessLock = false;

    /**
     * Set by the init task; decides whether updateCache writes the per-key store under the process
     * lock.
     */
    private volatile boolean useUpdateLock = false;
    /**
     * Attempts ProcessLock makes after deadlock errors; the init task replaces it with the
     * configured value clamped to 1..30.
     */
    private volatile int lockRetryCount = 10;

    /**
     * 构造函数
     *
     * @param context application context
     */
    public ABTestManager(final Context context, final ABTestCallback callback) {
        // Only an Application instance is accepted; any other context, or null, ends in the
        // IllegalArgumentException below.
        if (context != null && context instanceof Application) {
            this.context = context;
            listener = callback;
            appVersion = null;
            if (TextUtils.isEmpty(null)) {
                try {
                    // The version name from package info becomes appVersion; a lookup failure
                    // leaves it null, which compares unequal to any stored version and so counts
                    // as a change.
                    PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        appVersion = packageInfo.versionName;
                    }
                } catch (Exception e) {
                }
            }
            CIPStorageCenter center = CIPStorageCenter
                    .instance(context, "mtplatform_status", 2);
            // The version saved by the last loadLocalCache; empty means none was stored yet, for
            // example on first run, and counts as a change. Example: stored 1.0 and current 1.1
            // sets versionChanged, while stored 1.1 and current 1.1 leaves it false.
            final String lastVersion = center.getString("pref_key_abtest_last_version", "");
            if (TextUtils.isEmpty(lastVersion)) {
                versionChanged = true;
            } else {
                if (!TextUtils.equals(lastVersion, appVersion)) {
                    versionChanged = true;
                }
            }

            // Init runs on the single-thread callback executor. It therefore finishes before any
            // server data that ServerCallback hands to the same executor is merged, and
            // processLock exists before handleServerData reaches updateCache.
            callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // -100 means the lock was not attempted; reportLockEvent turns that into
                    // use_lock false.
                    long processLocKTime = 0;
                    int locked = -100;
                    ABTestConfig.init();
                    useProcessLock = true;
                    useUpdateLock = true;
                    // Clamp: a configured value of 0 or less becomes 1, 45 becomes 30, and values
                    // in 1..30 stay as they are.
                    lockRetryCount = ABTestConfig.getProcessLockRetryTimes();
                    if (lockRetryCount <= 0) {
                        lockRetryCount = 1;
                    } else if (lockRetryCount > 30) {
                        lockRetryCount = 30;
                    }
                    ABTestLog.logImplMessage("init useProcessLock: " + useProcessLock + "  process: " + ProcessUtils.getCurrentProcessName());
                    Map<String, Object> initEvent = new HashMap<>();
                    initEvent.put("use_lock", useProcessLock);
                    ABTestReporter.report("android.abtest.initBefore", initEvent);

                    // Created here, on the executor thread, before any updateCache can need it.
                    processLock = new ProcessLock();
                    if (useProcessLock) {
                        try {

                            long startTime = SystemClock.elapsedRealtime();
                            // Loading inside the lock keeps another process from rewriting the
                            // strategy store while this one reads and re-saves it. The updateCache
                            // call made from loadLocalCache re-enters the lock, which ProcessLock
                            // counts instead of locking again. The finally releases it even if
                            // loading throws.
                            locked = processLock.acquireLock();
                            processLocKTime = SystemClock.elapsedRealtime() - startTime;
                            loadLocalCache(ABTestManager.this);
                        } finally {
                            processLock.releaseLock();
                        }
                    } else {
                        loadLocalCache(ABTestManager.this);
                    }
                    // Reports the code returned by acquireLock and the milliseconds spent waiting
                    // for it.
                    reportLockEvent("android.abtest.init", null, locked, processLocKTime);
                }
            });
        } else {
            throw new IllegalArgumentException("the context is null or not appcontext");
        }
    }

    /**
     * Merges the server's tasks into strategyCache under the manager's monitor, skipping tasks
     * without strategyInfo or testKey. A task keyed "default" is not stored; it removes every
     * cached entry that shares its layerKey. Any other task updates the existing bean's
     * strategyKey, strategyInfo, flowKey and params in place, keeping other fields such as linkId
     * and canUpdateCache, or is inserted when new. Example: cache {a in layer L1, b in layer L2}
     * plus a default task for L1 leaves {b}.
     */
    static void handleServerData(ABTestManager manager, ABTestServerData receivedData, String id) {
        synchronized (manager) {
            ArrayList<String> testKeys = null;
            if (receivedData != null) {
                if (receivedData.tasks != null && receivedData.tasks.size() > 0) {
                    if (manager.strategyCache == null) {
                        manager.strategyCache = new HashMap<>();
                    }
                    for (ABTestStrategyBean data : receivedData.tasks) {
                        if (data.strategyInfo != null && !TextUtils.isEmpty(data.testKey)) {
                            if (testKeys == null) {
                                testKeys = new ArrayList<>();
                            }
                            testKeys.add(data.testKey);
                            if (data.testKey.equals("default")) {
                                // Keys are collected first and removed afterwards, because
                                // removing from the map while iterating its key set would throw
                                // ConcurrentModificationException.
                                ArrayList<String> removeKeys = new ArrayList<>();
                                Set<String> cacheKeys = manager.strategyCache.keySet();
                                for (String key : cacheKeys) {
                                    ABTestStrategyBean bean = manager.strategyCache.get(key);
                                    if (bean != null && TextUtils.equals(bean.layerKey, data.layerKey)) {
                                        removeKeys.add(key);
                                    }
                                }
                                if (removeKeys.size() > 0) {
                                    for (String removeKey : removeKeys) {
                                        manager.strategyCache.remove(removeKey);
                                    }
                                }
                            } else {
                                if (manager.strategyCache.containsKey(data.testKey)) {
                                    ABTestStrategyBean oldBean = manager.strategyCache.get(data.testKey);
                                    if (oldBean != null) {
                                        oldBean.strategyKey = data.strategyKey;
                                        oldBean.strategyInfo = data.strategyInfo;
                                        oldBean.flowKey = data.flowKey;
                                        oldBean.params = data.params;
                                    }
                                } else {
                                    manager.strategyCache.put(data.testKey, data);
                                }
                            }
                        }
                    }
                }
                // Runs even when tasks is empty, so the link map follows the cache after any
                // non-null response.
                manager.rebuildLinkMap();
            }
            // testKeys lists the accepted tasks in arrival order, including a default one, and
            // stays null when none was accepted.
            manager.reportEvent("abtest_receive_data", id, testKeys);
        }
        if (manager.strategyCache != null) {
            // Persisting a snapshot outside the synchronized block keeps disk writes and the
            // process-lock wait from blocking lookups, which synchronize on the same manager.
            manager.updateCache(manager.copyStrategyMap(), "update_layer");
        }
    }

    /**
     * Starts an asynchronous fetch for a request id received by push; ServerCallback keeps the id
     * so the merge is reported under it. Nothing is sent when listener is null.
     */
    static void sendData(ABTestManager manager, String newId) {
        synchronized (manager) {
            ABTestServiceManager serviceManager = ABTestServiceManager.getInstance();
            if (manager.listener != null) {
                Call<ABTestResponseBody> requestResponse =
                        serviceManager.fetchStrategies(newId);
                // 异步请求
                requestResponse.enqueue(manager.new ServerCallback(newId));
                manager.reportEvent("abtest_send_data", newId, null);
            }
        }
    }

    /**
     * load LOCAL CACHE
     */
    static void loadLocalCache(ABTestManager manager) {
        final CIPStorageCenter storage = CIPStorageCenter
                .instance(manager.context, "mtplatform_status", 2);

        // 如果取到了服务端的结果，则不再比对缓存。
        Map<String, ABTestStrategyBean> strategyMap = null;
        // The cache is one JSON map of testKey to bean, written by updateCache. It is parsed only
        // while no server response has arrived, and a parse failure leaves strategyMap null.
        String cacheDatas = com.sankuai.common.utils.StrategyCacheUtils.read(manager.context);
        if (!TextUtils.isEmpty(cacheDatas) && !manager.responseReceived) {
            try {
                strategyMap = (Map<String, ABTestStrategyBean>) com.meituan.android.turbo.JsonParser.fromJson(
                        com.meituan.android.turbo.Types.newParameterizedType(Map.class, String.class, ABTestStrategyBean.class),
                        cacheDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 切换app版本后，首次缓存读取只保留canUpdateCache为false的缓存数据
        if (manager.versionChanged) {
            // The current version is saved so the next start sees no change. Only entries with
            // canUpdateCache false survive the first load after an upgrade; for example, {a:false,
            // b:true} keeps just a.
            storage.setString("pref_key_abtest_last_version", manager.appVersion);
            if (strategyMap != null) {
                Map<String, ABTestStrategyBean> newMap = new HashMap<>();
                for (Map.Entry<String, ABTestStrategyBean> entry : strategyMap.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().canUpdateCache) {
                        newMap.put(entry.getKey(), entry.getValue());
                    }
                }
                strategyMap = newMap;
            }
        }

        if (strategyMap != null) {
            synchronized (manager) {
                // Checked again under the monitor because a server response may have arrived while
                // the file was read; in that case the server data wins and strategyMap is dropped.
                if (!manager.responseReceived) {
                    manager.strategyCache = strategyMap;
                }
            }
            // Re-persists whatever strategyCache holds now, so the per-key store matches the
            // version-filtered or server data.
            manager.updateCache(manager.copyStrategyMap(), "init");
        }

        // 重建Link映射表
        manager.rebuildLinkMap();
        try {
            // Registration errors are swallowed so the rest of init still runs; pushes then arrive
            // as request ids through SharkPushListener.
            com.dianping.sharkpush.SharkPush.register("abtest", manager.new SharkPushListener());
        } catch (Throwable t) {
        }

        // Only 1 turns the developer override on; any other value, including the default 0, turns
        // it off.
        int switcherValue = storage.getInteger("abtestv2_setting_switcher_pref", 0);
        if (switcherValue == 1) {
            manager.settingSwitch = true;
        } else {
            manager.settingSwitch = false;
        }

        // Keeps settingSwitch in step with later preference writes through onStorageChanged.
        storage.registerCIPStorageChangeListener(manager);
    }

    /**
     * Shallow copy taken under the monitor: the map is new but the beans are shared with the
     * cache, so the persisting code iterates a stable key set. Returns null when no cache exists.
     */
    private synchronized Map<String, ABTestStrategyBean> copyStrategyMap() {
        Map<String, ABTestStrategyBean> newBean = null;
        if (strategyCache != null) {
            newBean = new HashMap<>(strategyCache);
        }
        return newBean;
    }

    /**
     * 重建Link映射表
     */
    private synchronized void rebuildLinkMap() {
        // Inverts the cache into linkId → {testKey: strategyKey}. Example: bean T with strategyKey
        // S and linkId "a,,b" yields a → {T: S} and b → {T: S}, and the empty piece is skipped. A
        // fresh map is assigned each time, so links of removed beans disappear.
        linkMap = new HashMap();
        if (strategyCache != null && strategyCache.size() > 0) {
            Collection<ABTestStrategyBean> strategyBeans = strategyCache.values();
            for (ABTestStrategyBean bean : strategyBeans) {
                if (!TextUtils.isEmpty(bean.linkId)) {
                    String[] linkIds = bean.linkId.split(",");
                    if (linkIds.length > 0) {
                        for (String linkId : linkIds) {
                            if (!TextUtils.isEmpty(linkId)) {
                                Map<String, String> materials = null;
                                if (linkMap.containsKey(linkId)) {
                                    materials = (Map<String, String>) linkMap.get(linkId);
                                } else {
                                    materials = new HashMap<>();
                                    linkMap.put(linkId, materials);
                                }
                                materials.put(bean.testKey, bean.strategyKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 从缓存中读取测试信息
     *
     * @param testKey 测试实验key
     * @return strategyKey
     */
    private String readCachedStrategy(String testKey) {
        // Reads the per-key store that saveCache writes. Each value is strategyKey;canUpdateCache,
        // optionally followed by identification;uploadContent for manually reported beans.
        CIPStorageCenter secureCache = CIPStorageCenter
                .instance(context, "mtplatfrom_abtest_strategy_cache", 2);
        String cache = secureCache.getString(testKey, "");
        if (TextUtils.isEmpty(cache)) {
            return null;
        } else {
            String[] cacheValues = cache.split(";");
            if (ABTestConfig.isManualReportEnabled()) {
                String strategy = null;
                if (cacheValues != null && cacheValues.length >= 2) {
                    // After a version change, a value whose second part is "true" yields null,
                    // matching the filter in loadLocalCache; for example, "B;true" gives null then
                    // and "B" otherwise.
                    if (versionChanged && TextUtils.equals(cacheValues[1], "true")) {

                    } else {
                        strategy = cacheValues[0];
                    }
                }
                // A four-part value also carries identification and upload content, which are
                // passed to manual reporting even when the strategy itself is withheld.
                if (cacheValues.length == 4 && listener != null) {
                    ABTestReporter.reportManual(testKey, cacheValues[2], cacheValues[3]);
                }
                return strategy;
            } else {
                // Without manual reporting, exactly two parts are required, so a four-part value
                // returns null here.
                if (cacheValues != null && cacheValues.length == 2) {
                    if (versionChanged) {
                        if (TextUtils.equals(cacheValues[1], "true")) {

                        } else {
                            return cacheValues[0];
                        }
                    } else {
                        return cacheValues[0];
                    }
                }
                return null;
            }
        }
    }

    @Override
    public synchronized StrategyResult getStrategy(String testKey) {
        StrategyResult strategyResult = null;

        // With the switch on, the developer config is the only source: a missing config or key
        // returns null without consulting the cache.
        if (settingSwitch) {
            Map<String, String> devConfig = DevConfigLoader.loadDevConfig(context);
            if (devConfig == null) {
                return strategyResult;
            } else {
                String configKey = devConfig.get(testKey);
                if (configKey != null) {
                    strategyResult = new StrategyResult();
                    strategyResult.testKey = testKey;
                    strategyResult.strategyKey = configKey;
                    strategyResult.flowKey = "";
                    // Override results have an empty flowKey, so configKey B gives strategyId
                    // "_B".
                    strategyResult.strategyId = "_" + configKey;
                    strategyResult.strategyInfo = "";
                    return strategyResult;
                } else {
                    return strategyResult;
                }
            }
        } else {

            if (strategyCache != null && strategyCache.containsKey(testKey)) {
                ABTestStrategyBean data = strategyCache.get(testKey);
                if (data != null) {
                    // Manual reporting is attempted on every lookup, but ABTestReporter skips keys
                    // already in reportedKeys.
                    if (ABTestConfig.isManualReportEnabled() && listener != null && data.isUploadByManual()) {
                        ABTestReporter.reportManual(data.testKey, data.identification, data.uploadContent);
                    }
                    strategyResult = new StrategyResult();
                    strategyResult.testKey = testKey;
                    strategyResult.strategyKey = data.strategyKey;
                    strategyResult.flowKey = data.flowKey;
                    // Joined as flowKey_strategyKey; for example, flow f1 and strategy B give
                    // "f1_B".
                    strategyResult.strategyId = data.flowKey + "_" + data.strategyKey;
                    strategyResult.strategyInfo = data.strategyInfo;
                    strategyResult.layerId = data.layerId;
                    // params is copied so callers can change the result without touching the
                    // cached bean; strategyExtras and the other fields are shared references.
                    strategyResult.params = data.params != null ? new HashMap<>(data.params) : null;
                    strategyResult.strategyExtras = data.strategyExtras;
                }
            }
        }
        return strategyResult;
    }

    @Override
    public synchronized String getStrategyKey(String testKey) {
        if (settingSwitch) {
            Map<String, String> devConfig = DevConfigLoader.loadDevConfig(context);
            if (devConfig == null) {
                return null;
            } else {
                return devConfig.get(testKey);
            }
        } else {
            String strategy;
            // strategyCache stays null until a cache load or a server response fills it. Until
            // then the per-key store is read directly; afterwards a missing key returns null
            // without that fallback.
            if (strategyCache != null) {
                if (strategyCache.containsKey(testKey)) {
                    ABTestStrategyBean data = strategyCache.get(testKey);
                    if (data != null) {
                        if (ABTestConfig.isManualReportEnabled() && listener != null && data.isUploadByManual()) {
                            ABTestReporter.reportManual(data.testKey, data.identification, data.uploadContent);
                        }
                        return data.strategyKey;
                    }
                }
                return null;

            } else {
                strategy = readCachedStrategy(testKey);
                return strategy;
            }
        }
    }

    /**
     * The id argument is logged as layer_id. Keys are joined with commas, so [a, b] gives "a,b",
     * and exp_key is left out when the list is null or empty.
     */
    private synchronized void reportEvent(String event, String uuid, List<String> exps) {
        HashMap<String, Object> opt = new HashMap<>();
        opt.put("abtest_event", event);
        opt.put("layer_id", uuid);
        if (listener != null) {
            opt.put("uuid", null);
        }
        if (exps != null && exps.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();
            for (String key : exps) {
                if (strBuffer.length() == 0) {
                    strBuffer.append(key);
                } else {
                    strBuffer.append(",");
                    strBuffer.append(key);
                }
            }
            opt.put("exp_key", strBuffer.toString());
        }
        com.meituan.android.common.babel.BabelLogger.log("abtest", "", opt);
    }

    /**
     * lock carries the acquireLock code. -100 is reported as use_lock false; any other code,
     * failures included, is reported as true. A non-empty extraKey goes under "from".
     */
    private void reportLockEvent(String event, String extraKey, int lock, long time) {
        Map<String, Object> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(extraKey)) {
            paramMap.put("from", extraKey);
        }
        paramMap.put("lock", lock);
        if (lock != -100) {
            paramMap.put("use_lock", Boolean.TRUE);
        } else {
            paramMap.put("use_lock", Boolean.FALSE);
        }
        paramMap.put("lock_time", time);
        ABTestReporter.report(event, paramMap);
    }

    // -----------------------------------------------------------------------------------
    // 缓存相关操作

    /**
     * @param data strategyCache
     */
    private void saveCache(Map<String, ABTestStrategyBean> data) {
        // The store is cleared first so keys dropped from the cache do not linger. Each entry is
        // then written as strategyKey;canUpdateCache, with ;identification;uploadContent appended
        // for manually reported beans when manual reporting is on; readCachedStrategy splits on
        // the same separator.
        CIPStorageCenter cache = CIPStorageCenter
                .instance(context, "mtplatfrom_abtest_strategy_cache", 2);
        cache.removeStorageObject();
        for (String key : data.keySet()) {
            ABTestStrategyBean strategyBean = data.get(key);
            String value = null;
            if (ABTestConfig.isManualReportEnabled() && strategyBean != null && strategyBean.isUploadByManual()) {
                value = strategyBean.strategyKey + ";" + strategyBean.canUpdateCache
                        + ";" + strategyBean.identification + ";"
                        + strategyBean.uploadContent;
            } else {
                value = strategyBean.strategyKey + ";" + strategyBean.canUpdateCache;
            }
            cache.setString(key, value);
        }
    }

    /**
     * @param tag 上报
     */
    private void updateCache(Map<String, ABTestStrategyBean> data, String tag) {
        // A null snapshot means no cache exists; only an event with the _NODATA suffix is
        // reported, for example update_layer_NODATA.
        if (data == null) {
            reportLockEvent("android.abtest.update", tag + "_NODATA", -100, 0L);
            return;
        }
        String value = null;
        try {
            // This JSON copy is what loadLocalCache parses on the next start; a serialisation
            // failure leaves value null and skips that write.
            value = com.meituan.android.turbo.JsonParser.toJson(data);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(value)) {
            com.sankuai.common.utils.StrategyCacheUtils.write(context, value);
        }

        long processLocKTime = 0;
        int locked = -100;

        ABTestLog.logImplMessage("updateCache useProcessLock: " + useUpdateLock + "  process: "
                + ProcessUtils.getCurrentProcessName());
        // The per-key store is rewritten under the cross-process file lock so two processes do not
        // interleave their clear-and-write passes. When reached from the init task while it holds
        // the lock, acquireLock only counts the re-entry and returns 0.
        if (useUpdateLock) {
            try {
                long startTime = SystemClock.elapsedRealtime();

                locked = processLock.acquireLock();
                processLocKTime = SystemClock.elapsedRealtime() - startTime;
                ABTestLog.logInfo("TestESMR", "updateCache 实验数据更新: ");
                saveCache(data);
            } finally {
                processLock.releaseLock();
            }
        } else {
            saveCache(data);
        }

        reportLockEvent("android.abtest.update", tag, locked, processLocKTime);
    }

    @Override
    public void onStorageChanged(String storageName, StorageEntry entry, String key) {
        CIPStorageCenter storage = CIPStorageCenter
                .instance(context.getApplicationContext(), storageName);
        // Only the switcher key in the status store matters; the switch follows it at runtime with
        // the same rule as loadLocalCache, where 1 means on.
        if ("mtplatform_status".equals(storageName)) {
            if ("abtestv2_setting_switcher_pref".equals(key)) {
                int switcherValue = storage
                        .getInteger(key, 0);
                if (switcherValue == 1) {
                    settingSwitch = true;
                } else {
                    settingSwitch = false;
                }
            }
        }
    }

    @Override
    public void onAllRemoved(String storageName, StorageEntry entry) {
    }

    //
    //  ----------------------------------------------------------------------------------------
    //  服务接口回调
    //

    /**
     * 服务接口回调
     */
    private final class ServerCallback implements com.sankuai.meituan.retrofit2.Callback<ABTestResponseBody> {

        private String requestId;

        public ServerCallback(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onResponse(Call<ABTestResponseBody> call,
                               Response<ABTestResponseBody> response) {
            // Non-success responses and a null response body change nothing. A non-null body sets
            // responseReceived even if its data part is null, so a pending disk load will not
            // replace server data. The merge runs on the callback executor, serialised with init.
            if (response != null && response.isSuccessful()) {
                ABTestResponseBody b = response.body();
                if (b != null) {
                    responseReceived = true;
                    if (b.body != null) {
                        final ABTestServerData serverData = b.body;
                        callbackExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                handleServerData(ABTestManager.this, serverData, requestId);
                            }
                        });

                    }
                }
            }
        }

        /**
         * 通讯失败时的业务处理
         *
         * @param call Call对象
         * @param t    Throwable对象
         */
        @Override
        public void onFailure(Call<ABTestResponseBody> call, Throwable t) {
            // 出错
            t.printStackTrace();
            // Only the failure message is reported, and no retry is made here.
            Map<String, Object> reportEvent = new HashMap<>();
            reportEvent.put("msg", t.getMessage());
            ABTestReporter.report("android.abtest.net_failure", reportEvent);
        }

    }

    //
    //  --------------------------------------------------------------------------------------
    //  Push回调
    //

    /**
     * Push接口实现
     */
    private final class SharkPushListener implements com.dianping.sharkpush.SharkPush.PushListener {

        @Override
        public void onReceive(String topic, byte[] bytes) {
            try {
                // The push payload is the request id, decoded with the platform default charset.
                // The receipt is reported before the empty check, so an empty push is logged but
                // fetches nothing.
                String newStID = "";
                if (bytes != null) {
                    newStID = new String(bytes);
                }
                reportEvent("abtest_receive_push", newStID, null);
                if (TextUtils.isEmpty(newStID)) {
                    return;
                }
                sendData(ABTestManager.this, newStID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    //
    //  ----------------------------------------------------------------------------------------
    //  文件锁
    //

    /**
     * 进程文件锁
     */
    private final class ProcessLock {

        /**
         * Lock resources live in these fields between acquireLock and releaseLock and are cleared
         * on the final release.
         */
        private volatile File lockFile;
        private volatile FileOutputStream lockStream;
        private volatile FileChannel lockChannel;
        private volatile FileLock fileLock;

        /**
         * Re-entry depth: only the first acquire locks the file, and only the release that brings
         * the count to zero unlocks it. The count is not atomic; in this class acquire and release
         * are reached from tasks on the single callback executor.
         */
        private volatile int lockCount = 0;

        ProcessLock() {

        }

        /**
         * Return codes: 1 to lockRetryCount is the attempt that got the lock, 0 a re-entry, -1 no
         * lock file path, -2 the file could not be opened, -3 every attempt hit a deadlock error,
         * and -4 any other lock error. Example: success on the third try returns 3.
         */
        int acquireLock() {
            lockCount++;
            // 仅在首次进入时打开锁文件并加锁，重入时直接返回
            if (lockCount <= 1) {
                try {
                    lockFile = CIPStorageCenter
                            .requestFilePath(context, "mtplatfrom_abtest_strategy_cache",
                                    "abtest.lock");
                    if (lockFile == null) {
                        ABTestLog.logImplMessage("process lockFile is null.  process: " + ProcessUtils.getCurrentProcessName());
                        return -1;
                    }

                    File lockDir = lockFile.getParentFile();
                    if (!lockDir.exists()) {
                        lockDir.mkdirs();
                    }
                    // Opening the stream creates the file if needed; its channel supplies the
                    // exclusive FileLock, and lock() blocks while another process holds it.
                    lockStream = new FileOutputStream(lockFile);
                    lockChannel = lockStream.getChannel();
                } catch (Exception e) {
                    ABTestLog.logImplMessage("process lock get file exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                    return -2;
                }
                for (int i = 0; i < lockRetryCount; i++) {
                    try {
                        fileLock = lockChannel.lock();
                        ABTestLog.logImplMessage("process lock done!  process: " + ProcessUtils.getCurrentProcessName());
                        return i + 1;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message != null) {
                            // A deadlock error from lock() is retried after 10 ms, while any other
                            // failure returns at once.
                            if (message.contains("Resource deadlock would occur")) {
                                ABTestLog.logImplMessage("Resource deadlock would occur " + i + "    process: " + ProcessUtils.getCurrentProcessName());
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {

                                }
                            } else {
                                ABTestLog.logImplMessage("process lock exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                                return -4;
                            }
                        } else {
                            ABTestLog.logImplMessage("process lock exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                            return -4;
                        }
                    }
                }

            } else {
                ABTestLog.logImplMessage("process lock. count: " + lockCount + " return directly!   process: " + ProcessUtils.getCurrentProcessName());
                return 0;
            }
            return -3;
        }

        void releaseLock() {
            lockCount--;
            // Callers release in a finally, so this also runs after a failed acquire; fileLock is
            // null then and only the streams are closed.
            if (lockCount <= 0) {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                        ABTestLog.logImplMessage("process unlock done.  process: " + ProcessUtils.getCurrentProcessName());
                    } catch (IOException e) {
                        ABTestLog.logImplMessage("process unlock exception " + e + ".  process: " + ProcessUtils.getCurrentProcessName());
                    }
                }
                com.sankuai.common.utils.IoUtils.closeQuietly(lockChannel);
                com.sankuai.common.utils.IoUtils.closeQuietly(lockStream);
                lockFile = null;
                lockStream = null;
                lockChannel = null;
                fileLock = null;
            } else {
                ABTestLog.logImplMessage("process unlock done. count:" + lockCount + " return directly! process: " + ProcessUtils.getCurrentProcessName());
            }
        }
    }
}
