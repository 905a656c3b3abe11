/*
 * Keeps a process-wide registry of LaunchInfo records keyed by non-empty routeId, held in a
 * ConcurrentHashMap that any thread can use. getLaunchRuntime resolves a routeId to its engine
 * only after an EngineUtils validity check. clearLaunchInfoByRuntime keeps the entries but strips
 * their tasks and runtime, while removeLaunchInfo drops an entry outright.
 */
package com.meituan.msc.modules.apploader;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按 routeId 保存启动信息
 */

public final class InstrumentLaunchManager {

    private static InstrumentLaunchManager instance = null;

    private static AtomicInteger openSessionIdCounter = new AtomicInteger(1);

    /**
     * Creates the shared instance on first use, and every access runs under the class lock, so
     * concurrent first calls still yield one instance.
     */
    public static InstrumentLaunchManager getInstance() {
        synchronized (InstrumentLaunchManager.class) {
            if (instance == null) {
                synchronized (InstrumentLaunchManager.class) {
                    if (instance == null) {
                        instance = new InstrumentLaunchManager();
                    }
                }
            }
            return instance;
        }
    }


    private static final String TAG = "InstrumentLaunchManager";

    // key: routeId
    private ConcurrentHashMap launchInfoMap;

    public InstrumentLaunchManager() {
        launchInfoMap = new ConcurrentHashMap();
    }

    /**
     * 存储启动信息
     */
    public final void putLaunchInfo(String routeId, LaunchInfo launchInfo) {
        // A null or empty routeId is silently ignored, and a null launchInfo makes
        // ConcurrentHashMap throw NullPointerException.
        if (!TextUtils.isEmpty(routeId)) {
            launchInfoMap.put(routeId, launchInfo);
            return;
        }
    }

    /**
     * 查询启动信息
     */
    public final LaunchInfo getLaunchInfo(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return null;
        }

        LaunchInfo launchInfo = (LaunchInfo) launchInfoMap.get(routeId);
        return launchInfo;
    }

    /**
     * 查询运行时
     */
    public final MSCEngine getLaunchRuntime(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return null;
        }
        LaunchInfo launchInfo = (LaunchInfo) launchInfoMap.get(routeId);
        if (launchInfo == null) {
            MSCLogger.info(TAG, "return lanchInfo is null, routeId " + routeId);
            return null;
        }
        // An entry can survive with a null runtime after clearLaunchInfoByRuntime has run for its
        // engine.
        MSCEngine runtime = launchInfo.getRuntime();
        if (runtime == null) {
            MSCLogger.info(TAG, "launchInfoMap is not exist");
            return null;
        } else {
            // Gathers the engines the validity check places in deadRuntimes so they are destroyed
            // here; only a valid runtime is returned, and otherwise the result is null.
            HashMap<MSCEngine, RuntimeDestroyReason> deadRuntimes = new HashMap<>();
            if (EngineUtils.isRuntimeValid(runtime, deadRuntimes)) {
                return runtime;
            }
            if (!deadRuntimes.isEmpty()) {
                EngineUtils.destroyRuntimes(deadRuntimes);
            }
            return null;
        }
    }

    public final void clearLaunchInfoByRuntime(MSCEngine runtime) {
        if (runtime == null) {
            return;
        }
        try {
            MSCLogger.info(TAG, "removeLaunchInfo runtime " + runtime);
            ConcurrentHashMap hashMap = launchInfoMap;
            // ConcurrentHashMap iteration is weakly consistent, so entries added during the loop
            // may be missed, but no ConcurrentModificationException is thrown.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                LaunchInfo info = (LaunchInfo) entry.getValue();
                // Matches by reference, so only entries holding this exact engine object are
                // cleared, and the entry stays in the map.
                if (info != null && info.getRuntime() == runtime) {
                    info.setTask(null);
                    info.setTasks(null);
                    info.clearRuntime();
                }
            }
        } catch (Exception e) {
            MSCLogger.error(TAG, "removeLaunchInfo exception", e);
        }
    }

    /**
     * 移除启动信息
     */
    public final void removeLaunchInfo(String routeId) {
        MSCLogger.info(TAG, "removeLaunchInfo " + routeId);
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        ConcurrentHashMap hashMap = launchInfoMap;
        if (hashMap != null) {
            if (hashMap.containsKey(routeId)) {
                launchInfoMap.remove(routeId);
            }
        }
    }
}
