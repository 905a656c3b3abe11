/*
 * Gives a static facade that forwards event logging, task preloading, scheduling and metric
 * reporting to a PreloadService. Every public method first calls ensureService. On the first call,
 * ensureService runs a PreloadInitializer loaded through ServiceLoader, and it then returns the
 * single dynamic proxy built when the class loads. How proxied calls behave is decided by
 * ServiceProxyHandler. Initialization is attempted once, and a failure is recorded in initFailed
 * instead of being thrown.
 */
package com.sankuai.meituan.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public final class PreloadManager {
    private static final Object initLock = new Object();
    /**
     * Set before init runs, so initialization is attempted only once even if it fails.
     */
    private static volatile boolean initStarted;
    /**
     * Set when no initializer is found or init throws, and never cleared afterwards.
     */
    private static volatile boolean initFailed;

    private static final PreloadService serviceProxy =
            (PreloadService) Proxy.newProxyInstance(
                    PreloadService.class.getClassLoader(),
                    new Class[] {PreloadService.class},
                    new ServiceProxyHandler());

    /**
     * Triggers initialization if it has not happened yet. Returns -1 after a failed
     * initialization, and 0 when the service obtained is the proxy itself.
     */
    public static int getServiceStatus() {
        PreloadService service = ensureService();
        if (initFailed) {
            return -1;
        } else if (service == serviceProxy) {
            return 0;
        } else {
            return ensureService().getState();
        }
    }

    /** service 占位代理 */
    private static PreloadService ensureService() {
        // Concurrent first callers block here until init completes. The monitor is reentrant and
        // initStarted is already set, so a call back into PreloadManager from inside init gets the
        // proxy without recursing.
        synchronized (initLock) {
            if (!initStarted) {
                initStarted = true;
                try {
                    List<PreloadInitializer> initializers =
                            ServiceLoader.loadServices(PreloadInitializer.class, "mt_preload_initializer");
                    if (initializers != null && !initializers.isEmpty()) {
                        // Only the first initializer found is run.
                        initializers.get(0).init();
                    } else {
                        initFailed = true;
                    }
                } catch (Throwable t) {
                    // Catching Throwable keeps initialization failures, including errors, away
                    // from callers, who still receive the proxy.
                    initFailed = true;
                }
            }
        }
        return serviceProxy;
    }

    /** 获取一个新的任务句柄 */
    public static TaskHandle getTaskHandle() {
        // Passes a null service id.
        return ensureService().createHandle(null);
    }

    public static void logPageEvent(
            String pageId, String pvCid, String viewType, String viewId, Map<String, String> extra) {
        ensureService().logPageEvent(pageId, pvCid, viewType, viewId, extra);
    }

    public static void sendEvent(@NonNull String eventType, Map<String, String> params) {
        ensureService().sendEvent(eventType, params);
    }

    public static void logCustomEvent(String eventType, String pageId, Map<String, String> customData) {
        ensureService().logCustomEvent(eventType, pageId, customData);
    }

    public static void logPageView(@NonNull String pageId, Map<String, String> extra) {
        ensureService().logPageView(pageId, extra);
    }

    public static void logNetworkEvent(
            String eventType, String url, String params, boolean success, Map<String, String> extra) {
        ensureService().logNetworkEvent(eventType, url, params, success, extra);
    }

    public static void logEvent(@NonNull String eventName, boolean isCustom, Map<String, String> params) {
        ensureService().logEvent(eventName, isCustom, params);
    }

    public static void preloadTask(@NonNull PreloadTask task, @Nullable PreloadCallback2 callback) {
        ensureService().preloadTask(task, callback);
    }

    public static void scheduleTask(
            @NonNull String serviceType,
            @NonNull Map<String, Object> params,
            @NonNull Trigger trigger,
            @Nullable PreloadCallback2 callback) {
        // Task id and preload type are passed as null. Only the service type, params, trigger and
        // callback come from the caller.
        ensureService().scheduleTask(null, serviceType, params, trigger, null, callback);
    }

    public static void reportMetrics(@NonNull String metricName, @Nullable Map<String, Object> metricData) {
        ensureService().reportMetrics(metricName, metricData);
    }
}
