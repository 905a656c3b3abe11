/*
 * Holds one instance's plugin list and reporting listener. It forwards start, stop and bundle
 * loads to each plugin in list order, and remembers the started flag and the running bundle.
 */
package com.meituan.android.recce.lifecycle;

import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.ReportListener;
import com.meituan.android.recce.offline.OfflineCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把实例的生命周期转给插件：启动、停止与运行 bundle。
 */
public class RecceLifecycleManager {
    private final List<ReccePlugin> plugins;
    private final ReportListener hostCallbacks;
    private volatile boolean started;
    private volatile String runningBundle;

    public RecceLifecycleManager(List<ReccePlugin> plugins, ReportListener hostCallbacks) {
        // A null list becomes an empty one, so the plugin loops never see null.
        this.plugins = plugins != null ? plugins : new ArrayList<>();
        this.hostCallbacks = hostCallbacks;
    }

    public void start() {
        started = true;
        for (ReccePlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    public void stop() {
        started = false;
        for (ReccePlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    /** 运行 bundle：通知插件载入，有离线包时用离线包的版本 */
    public void runBundle(String version, String bundleName, OfflineCenter.BundleInfo offlineBundle) {
        String actualVersion = offlineBundle != null ? offlineBundle.version : version;
        runningBundle = bundleName + "@" + actualVersion;
        if (hostCallbacks != null) {
            // The pair is set before plugins are notified, so a report made from onBundleLoad
            // already carries the bundle.
            hostCallbacks.setPair("bundle", runningBundle);
        }
        for (ReccePlugin plugin : plugins) {
            plugin.onBundleLoad(bundleName);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public String getRunningBundle() {
        return runningBundle;
    }
}
