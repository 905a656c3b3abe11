/*
 * Holds one registry per process, created lazily by the holder class on the first getInstance
 * call; it lists player engine class names and reports engine readiness to monitoring.
 * reportEngineReady is synchronized. It logs the engine and process details, then reports the
 * process name, turns any Throwable into a log line, and then logs an error message in every case.
 */
package com.sankuai.meituan.mtlive.core;

import com.dianping.monitor.MonitorLogger;
import com.meituan.android.common.sniffer.JarvisReporter;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class PlayerEngineRegistry {
    private ArrayList engineClassNames;

    PlayerEngineRegistry() {
        new ReentrantLock();
        this.engineClassNames = new ArrayList<>();
        // The list starts with exactly one selector class name.
        engineClassNames.add("com.sankuai.meituan.mtlive.player.library.MTPlayerEngineSelector");
    }

    public static PlayerEngineRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final PlayerEngineRegistry INSTANCE = new PlayerEngineRegistry();
    }

    public final synchronized void reportEngineReady(PlayerEngine playerEngine) {
        try {
            MonitorLogger.log("MTLiveAsyncTask:isEngineReady" + "context is: " + null + "engine is: " + playerEngine + "isMainProcess" + ProcessUtils.isMainProcess(null) +
                    "getProcess" + ProcessUtils.getCurrentProcessName());
            JarvisReporter.report(ProcessUtils.getCurrentProcessName());
        } catch (Throwable e) {
            MonitorLogger.log("MTLiveAsyncTask:isEngineReady" + "throwable is " + (e == null ? "" : e.getMessage()));
        }
        MonitorLogger.logError("isEngineReady: error " + "context == null" + " " + "");
    }
}
