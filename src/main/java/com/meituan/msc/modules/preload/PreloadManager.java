/*
 * Entry point for runtime preloading. Every business-preload overload funnels into
 * startBizPreload. It starts host init if needed and rejects empty appIds. Under the instance lock
 * it cancels when the app has an active engine or a preload in flight, or when PreloadManager2
 * refuses quota; a refused app is also parked as pending. An admitted app is registered in
 * BizPreloadQueue, its trigger, time and status go into the shared maps, and a new engine's
 * AppLoaderImpl preloads it. runBasePreload separately skips while its last base engine is active,
 * and destroys the engine if the base package fails.
 */
package com.meituan.msc.modules.preload;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.EngineType;
import com.meituan.msc.util.perf.PerfTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行时预加载：基础包预加载与业务小程序预加载。
 * 业务预加载受 {@link PreloadManager2} 的配额约束：超出时记为待预加载并取消本次；
 * 放行时新建一个业务预加载运行时，拉取元信息与代码包后回调成功。
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static final String MSC_BASE_APP_ID = "mscsdk_base";

    /** 基础包预加载的发起方 */
    public enum PreloadSource {
        PRELOAD_FRAMEWORK, DEGRADE_FRAMEWORK, DIRECT
    }

    public final String logTag = "PreloadManager";

    public volatile String baseReason;
    public volatile String baseTrigger;
    public volatile long basePreloadTime;
    public volatile String errorMsg;
    /**
     * Per-appId maps: bizTriggerMap holds the source, bizTimeMap the start time in ms,
     * bizReasonMap and statusMap the last reason and status; this class only overwrites entries,
     * it never removes them.
     */
    public final Map<String, String> bizTriggerMap = new ConcurrentHashMap<>();
    public final Map<String, Long> bizTimeMap = new ConcurrentHashMap<>();
    public final Map<String, String> bizReasonMap = new ConcurrentHashMap<>();
    public final Map<String, String> statusMap = new ConcurrentHashMap<>();

    private volatile MSCEngine basePreloadEngine;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public final void markFailed(String appId, String reason, String status) {
        // Null appIds are ignored because ConcurrentHashMap rejects null keys; reason and status
        // must not be null either, or put throws.
        if (appId == null) {
            return;
        }
        bizReasonMap.put(appId, reason);
        statusMap.put(appId, status);
    }

    /** 小程序已有运行时（打开中或保活）时不再预加载 */
    static boolean hasRuntime(String appId) {
        // Matches with TextUtils.equals, so an inactive engine for the app does not block a
        // preload.
        for (MSCEngine engine : EngineUtils.getAllEngines()) {
            if (TextUtils.equals(engine.getAppId(), appId) && engine.isActive()) {
                return true;
            }
        }
        return false;
    }

    public final void preloadBiz(Context context, String appId, String source, FrameworkContext callback) {
        // Shortest overload: no version and no WebView rendering.
        preloadBiz(context, appId, null, false, source, callback);
    }

    public final void preloadBiz(Context context, String appId, String version, String source, boolean renderWebView,
                                 FrameworkContext callback) {
        // Same as the next overload; only the order of source and renderWebView differs.
        preloadBiz(context, appId, version, renderWebView, source, callback);
    }

    public final void preloadBiz(Context context, String appId, String version, boolean renderWebView, String source,
                                 FrameworkContext callback) {
        startBizPreload(context, appId, version, null, renderWebView, source,
                new PreloadBizCallback(this, appId, version, callback, false));
    }

    /** MSI preloadMSCBiz 与容器预加载入口：结果带目标页与是否预热 WebView */
    public final void preload(String appId, final String targetPath, final boolean preloadWebView, String version,
                              String scene, final FrameworkContext callback) {
        // Adapts the engine result into PreloadResultData with the requested target path and
        // WebView flag; each outcome is forwarded only when the caller passed a callback.
        startBizPreload(MSCEnvHelper.getContext(), appId, version, targetPath, preloadWebView, scene,
                new FrameworkContext<MSCEngine>() {
                    @Override
                    public void onSuccess(MSCEngine engine) {
                        if (callback != null) {
                            callback.onSuccess(new PreloadResultData.Builder(engine.getAppId(), targetPath, preloadWebView).build());
                        }
                    }

                    @Override
                    public void onFail(String message, Exception e) {
                        if (callback != null) {
                            callback.onFail(message, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    public final void preloadMSCAppSupportSubProcessBiz(Context context, String appId, String source, boolean preloadPkg,
                                                        FrameworkContext callback) {
        // With preloadPkg false nothing is preloaded and the caller only gets onCancel.
        if (!preloadPkg) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        preloadBiz(context, appId, source, callback);
    }

    @SuppressWarnings("unchecked")
    private void startBizPreload(Context context, final String appId, String version, String targetPath,
                                 boolean renderWebView, String source, final FrameworkContext engineCallback) {
        // Host init starts only when a Context is given; with a null context preloading continues
        // without it.
        if (context != null && !MSCEnvHelper.isInited()) {
            MSCEnvHelper.startHostInit(context);
        }
        if (TextUtils.isEmpty(appId)) {
            // engineCallback is never null here, as every caller in this class passes a fresh
            // wrapper.
            engineCallback.onFail("appId is empty", new IllegalArgumentException("appId is empty"));
            return;
        }
        // The lock makes the existence check, the quota check and the queue registration one step,
        // so two calls for the same appId cannot both pass.
        synchronized (this) {
            if (hasRuntime(appId) || BizPreloadQueue.getInstance().contains(appId)) {
                MSCLogger.info(logTag, "runtime exists, preload cancel", appId);
                engineCallback.onCancel();
                return;
            }
            // A refused app is remembered as pending and its caller gets onCancel, not onFail; a
            // later call that passes tryPreload drops it from pending below.
            if (!PreloadManager2.INSTANCE.tryPreload(appId)) {
                MSCLogger.info(logTag, "preload quota exceeded, pending", appId);
                PreloadManager2.INSTANCE.addPending(appId);
                engineCallback.onCancel();
                return;
            }
            PreloadManager2.INSTANCE.removePending(appId);
            BizPreloadQueue.getInstance().add(appId);
        }
        // A null source is skipped because ConcurrentHashMap rejects null values.
        if (source != null) {
            bizTriggerMap.put(appId, source);
        }
        bizTimeMap.put(appId, System.currentTimeMillis());
        statusMap.put(appId, "preload engine start");

        // Engine creation and loading run outside the lock; only the bookkeeping above is
        // serialized.
        final MSCEngine engine = EngineUtils.createEngine(appId, EngineUtils.SOURCE_BIZ_PRELOAD);
        engine.setPreloadType(com.meituan.msc.modules.engine.PreloadType.BIZ_PRELOAD);
        AppLoaderImpl loader = (AppLoaderImpl) engine.getModule(AppLoader.class);
        ThreadPoolConfig request = new ThreadPoolConfig(appId, source, new ThreadPoolConfig.EngineCallback() {
            @Override
            public void onSuccess(MSCEngine preloaded) {
                // Removing the queue entry before forwarding lets a later preload of the same app
                // be admitted.
                BizPreloadQueue.getInstance().remove(appId);
                engineCallback.onSuccess(preloaded);
            }

            @Override
            public void onFailure(Throwable t) {
                BizPreloadQueue.getInstance().remove(appId);
                // Non-Exception throwables such as Errors are wrapped so onFail always receives an
                // Exception.
                engineCallback.onFail(t.getMessage(), t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
        final BizPreloadCallback done = new BizPreloadCallback(request, engine, 3);
        // The loader's result value is dropped; only the error is passed on.
        loader.preloadBiz(version, targetPath, renderWebView).onComplete((ignored, error) -> done.apply(null, error));
    }

    /** 预加载基础包：建立一个基础库运行时并注入基础包 */
    public final void runBasePreload(EngineType engineType, PerfTracker perfTracker, PreloadSource source) {
        // Skips while the previous base engine exists and is active; a missing or inactive one is
        // replaced.
        if (basePreloadEngine != null && basePreloadEngine.isActive()) {
            return;
        }
        // A null source is recorded as DIRECT.
        baseTrigger = source != null ? source.name() : PreloadSource.DIRECT.name();
        basePreloadTime = System.currentTimeMillis();
        MSCEngine engine = EngineUtils.createEngine(MSC_BASE_APP_ID, "basePreload");
        engine.setBasePreloadStartTime(basePreloadTime);
        engine.setPreloadType(com.meituan.msc.modules.engine.PreloadType.BASE_PRELOAD);
        // Stored before loading starts, so a repeated call during loading already finds it.
        basePreloadEngine = engine;
        AppLoaderImpl loader = (AppLoaderImpl) engine.getModule(AppLoader.class);
        loader.preloadBase().onComplete((ignored, error) -> {
            // On failure the error text goes to errorMsg and the engine is destroyed, but
            // basePreloadEngine keeps pointing at it, so the next call's isActive check decides
            // whether to start again.
            if (error != null) {
                errorMsg = "preloadBase error:" + error;
                EngineUtils.destroyRuntime(engine, com.meituan.msc.modules.engine.RuntimeDestroyReason.BASE_PACKAGE_FAILED);
            } else {
                baseReason = "preloadBaseSuccess";
            }
        });
    }
}
