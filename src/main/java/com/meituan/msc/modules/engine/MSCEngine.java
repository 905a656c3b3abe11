/*
 * Holds one app's runtime state: a module table keyed by type, helper objects created along with
 * the engine, a page stack once one is attached, package and preload data, and lifecycle flags.
 * getModule looks up the exact class first and then falls back to any registered instance of that
 * type. destroy marks the engine released and inactive, zeroes the page count, notifies the MSI
 * container lifecycle, clears the modules and drops the activity; repeated calls do nothing.
 * Several getters are aliases that return the same object.
 */
package com.meituan.msc.modules.engine;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meituan.msc.common.framework.interfaces.IRuntime;
import com.meituan.msc.common.utils.JsThreadPriorityManager;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.container.PageStackManager;
import com.meituan.msc.modules.manager.AppEvent;
import com.meituan.msc.modules.manager.EventMessage;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.ICssPreParseManager;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.WebViewPreloader;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.JsRunningInfoListener;
import com.meituan.msc.modules.service.ServiceBridge;
import com.meituan.msc.modules.update.AppMetaInfo;
import com.meituan.msc.modules.update.AppUpdateInfo;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.util.perf.PerfContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个小程序的运行时：持有其模块与服务、页面栈、包信息和上报器。
 * 模块按类型注册，getModule/getService/getManagedModule 都从同一张表里取。
 */
public class MSCEngine implements IRuntime {
    /**
     * Shared by all engines, so each one gets a distinct sequence number within the process.
     */
    private static final AtomicInteger ID_GEN = new AtomicInteger();

    /**
     * The first engine in the process gets 1. For example, the third engine created, for app x,
     * has getId "x@3".
     */
    private final int id = ID_GEN.incrementAndGet();
    private final String appId;
    /**
     * ConcurrentHashMap rejects null keys and values, so registering a null module throws; destroy
     * empties the whole table.
     */
    private final Map<Class<?>, Object> modules = new ConcurrentHashMap<>();
    private final ActivityHolder activityHolder = new ActivityHolder();
    private final AppConfig appConfig = new AppConfig();
    private final AppModule appModule = new AppModule();
    private final BasePackageStore basePackageStore = new BasePackageStore();
    private final ConfigManager configManager = new ConfigManager();
    private final EngineReporter reporter = new EngineReporter();
    private final EventEmitter eventEmitter = new EventEmitter();
    /** 原生调逻辑层事件的入口 */
    public final JsBridge jsBridge = new JsBridge();
    /** 运行时的 MSI 接入 */
    public final com.meituan.msc.modules.api.msi.MsiApisManager msiApi = new com.meituan.msc.modules.api.msi.MsiApisManager(this);
    private final JsRuntime jsRuntime = new JsRuntime();
    private final LoadInfo loadInfo = new LoadInfo();
    private final RuntimeConfig runtimeConfig = new RuntimeConfig();
    private final RuntimeInfo runtimeInfo;
    private final com.meituan.msc.common.utils.BizPackageCache webViewCacheManager = new com.meituan.msc.common.utils.BizPackageCache();
    private final EngineStartInfo startInfo = new EngineStartInfo();
    private final PerfContext perfContext = new PerfContext();
    private final PageState pageState = new PageState();
    /**
     * Renderer hashes already seen by checkDetection; they are only touched under the instance
     * lock.
     */
    private final HashSet<Integer> detectedRenderers = new HashSet<>();

    private PageStackManager pageStackManager;
    private ICssPreParseManager cssPreParseManager;
    private JsThreadPriorityManager jsThreadPriorityManager;
    private AppMetaInfo appMetaInfo;
    private AppUpdateInfo appUpdateInfo;
    private Object serviceInstance;
    private String publishId;
    private String minBuildId;
    private String t3PreloadStrategy;
    private boolean ffpReportViaTags;
    private boolean detectionMissed;
    private boolean reuseBasePreload;
    /**
     * Only destroy clears this flag; isActive also checks released.
     */
    private boolean active = true;
    private long basePreloadStartTime;
    private int weight = 1;
    /**
     * destroyWithReason sets it after destroy has run; while it is still null, destroyRuntimeNow
     * uses UNKNOWN.
     */
    private RuntimeDestroyReason destroyReason;

    private String keepAliveReason;
    private String basePreloadReason;
    private String basePreloadTrigger;
    private long basePreloadTime;
    private String bizPreloadTrigger;
    private Long bizPreloadTime;
    private String bizPreloadReason;

    public PackageInfoWrapper basePackageInfo;
    public boolean enableNewPrefetch;
    public boolean jsThreadPriorityRollback;
    public boolean leakConfirmed;
    public boolean loadingViewEnabled;
    public boolean useLaunchPath;
    public int preloadState;
    /**
     * Set once by destroy and checked there so that later calls return early; volatile, so other
     * threads see the released state.
     */
    public volatile boolean released;

    public MSCEngine(String appId) {
        this.appId = appId;
        // RuntimeInfo is built here rather than inline because it needs this; it keeps only a weak
        // reference back to the engine.
        this.runtimeInfo = new RuntimeInfo(this);
    }

    /** 运行时 id：appId 加进程内序号 */
    public final String getId() {
        // The process-wide counter keeps ids unique even when several engines share one appId.
        return appId + "@" + id;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    public final String getPublishId() {
        return publishId;
    }

    public final void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    // ---- 模块表 ----

    public final <T> void registerModule(Class<T> clazz, T module) {
        // Replaces any module already registered under the same class.
        modules.put(clazz, module);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public final <T> T getModule(Class<T> clazz) {
        // The exact class key is tried first.
        Object module = modules.get(clazz);
        if (module == null) {
            // Fallback: returns the first registered value that is an instance of clazz, so asking
            // for an interface returns its registered implementation. With several matches, the
            // winner follows the map's iteration order, which is not fixed.
            for (Object candidate : modules.values()) {
                if (clazz.isInstance(candidate)) {
                    return (T) candidate;
                }
            }
        }
        // Reached either with a non-null exact match or with null when no value matched.
        return (T) module;
    }

    @Nullable
    public final <T> T getService(Class<T> clazz) {
        return getModule(clazz);
    }

    @Nullable
    public final <T> T getManagedModule(Class<T> clazz) {
        return getModule(clazz);
    }

    // ---- 子对象 ----

    public final ActivityHolder getActivityHolder() {
        return activityHolder;
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Alias of getAppModule and getAppConfigModule; all three return the same instance.
     */
    public final AppModule getAppModel() {
        return appModule;
    }

    public final AppModule getAppModule() {
        return appModule;
    }

    public final BasePackageStore getBasePackageStore() {
        return basePackageStore;
    }

    public final ConfigManager getConfigManager() {
        return configManager;
    }

    public final RuntimeConfig getConfig() {
        return runtimeConfig;
    }

    public final RuntimeConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    public final EngineReporter getReporter() {
        return reporter;
    }

    public final EngineReporter getErrorReporter() {
        return reporter;
    }

    public final EngineReporter getLeakReporter() {
        return reporter;
    }

    public final RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    public final RuntimeInfo getReportContext() {
        return runtimeInfo;
    }

    public final EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public final JsRuntime getJsRuntime() {
        return jsRuntime;
    }

    public final LoadInfo getLoadInfo() {
        return loadInfo;
    }

    public final PageState getPageState() {
        return pageState;
    }

    public final PerfContext getPerfContext() {
        return perfContext;
    }

    public final EngineStartInfo getStartInfo() {
        return startInfo;
    }

    public final com.meituan.msc.common.utils.BizPackageCache getWebViewCacheManager() {
        return webViewCacheManager;
    }

    /**
     * A process-wide singleton, not owned by this engine and not released by destroy.
     */
    public final WebViewPreloader getWebViewPreloader() {
        return WebViewPreloader.INSTANCE;
    }

    public final PageStackManager getPageStackManager() {
        return pageStackManager;
    }

    public final PageStackManager getContainerManager() {
        return pageStackManager;
    }

    /** 页面栈也登记为模块：API 按模块类型取它 */
    public final void setPageStackManager(PageStackManager pageStackManager) {
        this.pageStackManager = pageStackManager;
        // Passing null throws here, because the module table refuses null values; the field has
        // already been assigned by then.
        registerModule(PageStackManager.class, pageStackManager);
    }

    @Nullable
    public final MSCPage getTopPage() {
        // Null until setPageStackManager has been called.
        return pageStackManager != null ? pageStackManager.getTopPage() : null;
    }

    @Nullable
    public final ContainerPage getCurrentPage() {
        return pageStackManager != null ? pageStackManager.getCurrentPage() : null;
    }

    public final boolean hasContainerAttached() {
        // A stack that exists but is empty counts as no container, which lets EngineUtils reuse or
        // recycle the engine.
        return pageStackManager != null && !pageStackManager.isEmpty();
    }

    public final ICssPreParseManager getCssPreParseManager() {
        return cssPreParseManager;
    }

    public final void setCssPreParseManager(ICssPreParseManager cssPreParseManager) {
        this.cssPreParseManager = cssPreParseManager;
    }

    public final JsThreadPriorityManager getJsThreadPriorityManager() {
        return jsThreadPriorityManager;
    }

    public final void setJsThreadPriorityManager(JsThreadPriorityManager manager) {
        this.jsThreadPriorityManager = manager;
    }

    public final ServiceBridge getServiceBridge() {
        // Resolved through the module table, so it returns null before a ServiceRuntime is
        // registered and after destroy has cleared the table.
        ServiceRuntime serviceRuntime = getModule(ServiceRuntime.class);
        return serviceRuntime != null ? serviceRuntime.getServiceBridge() : null;
    }

    public final Object getServiceInstance() {
        return serviceInstance;
    }

    public final void setServiceInstance(Object serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    /** JS 引擎为不执行脚本的替身，没有运行信息可给 */
    public final void getJsRunningInfo(JsRunningInfoListener listener) {
        listener.onEmptyResult();
    }

    /** 逻辑层首屏耗时（ffpSpendTime, ffpMajorPathSpendTime）；替身 JS 引擎不跑脚本，没有数据时回调 null */
    public final void getJsPerfInfo(com.meituan.android.common.weaver.interfaces.payload.AttachPayload payload,
                                    com.meituan.msc.common.support.java.util.function.Consumer<android.util.Pair<Long, Long>> callback) {
        callback.accept(null);
    }

    // ---- 事件 ----

    /** 运行时内部事件的接收方 */
    public interface EventListener {
        void onEvent(EventMessage<?> event);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched.
     */
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public final void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public final void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public final void sendEvent(EventMessage<?> event) {
        // Delivered synchronously on the caller's thread in registration order; an exception
        // thrown by a listener stops delivery to the listeners after it.
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    public final void dispatchEvent(AppEvent<?> event) {
        // AppEvent goes to the same listeners as any other EventMessage.
        sendEvent(event);
    }

    public final AppModule getAppConfigModule() {
        return appModule;
    }

    // ---- 元信息 ----

    public final AppMetaInfo getAppMetaInfo() {
        return appMetaInfo;
    }

    public final void setAppMetaInfo(AppMetaInfo appMetaInfo) {
        this.appMetaInfo = appMetaInfo;
    }

    public final AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public final void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public final String getT3PreloadStrategy() {
        return t3PreloadStrategy;
    }

    public final void setT3PreloadStrategy(String strategy) {
        this.t3PreloadStrategy = strategy;
    }

    public final void setLaunchParams(String appId, String minBuildId) {
        this.minBuildId = minBuildId;
    }

    public final String getMinBuildId() {
        return minBuildId;
    }

    // ---- 启动原因 ----

    public final void setKeepAliveReason(String reason) {
        this.keepAliveReason = reason;
    }

    public final String getKeepAliveReason() {
        return keepAliveReason;
    }

    public final void setBasePreloadReason(String reason) {
        this.basePreloadReason = reason;
    }

    public final void setBasePreloadTrigger(String trigger) {
        this.basePreloadTrigger = trigger;
    }

    public final void setBasePreloadTime(long time) {
        this.basePreloadTime = time;
    }

    public final void setBizPreloadTrigger(String trigger) {
        this.bizPreloadTrigger = trigger;
    }

    public final void setBizPreloadTime(Long time) {
        this.bizPreloadTime = time;
    }

    public final void setBizPreloadReason(String reason) {
        this.bizPreloadReason = reason;
    }

    public final long getBasePreloadStartTime() {
        return basePreloadStartTime;
    }

    public final void setBasePreloadStartTime(long time) {
        this.basePreloadStartTime = time;
    }

    public final boolean isReuseBasePreload() {
        return reuseBasePreload;
    }

    public final void setReuseBasePreload(boolean reuse) {
        this.reuseBasePreload = reuse;
    }

    public final boolean isFfpReportViaTags() {
        return ffpReportViaTags;
    }

    public final void setFfpReportViaTags(boolean viaTags) {
        this.ffpReportViaTags = viaTags;
    }

    /** 首次见到某个渲染器的检测标记时记为未漏检，再次见到记为漏检 */
    public final synchronized void checkDetection(int rendererHash) {
        // HashSet.add returns false for a repeat. For example, hashes 7, 9, 7 leave the flag
        // false, false, then true; the flag reflects only the latest call.
        detectionMissed = !detectedRenderers.add(rendererHash);
    }

    /**
     * Synchronized to match the writes in checkDetection.
     */
    public final synchronized boolean isDetectionMissed() {
        return detectionMissed;
    }

    /**
     * Starts as NONE; volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile PreloadType preloadType = PreloadType.NONE;
    private volatile com.meituan.msc.modules.page.render.PageRenderContext pageRenderContext;

    public final com.meituan.msc.modules.page.render.PageRenderContext getPageRenderContext() {
        return pageRenderContext;
    }

    public final void setPageRenderContext(com.meituan.msc.modules.page.render.PageRenderContext context) {
        this.pageRenderContext = context;
    }

    public final PreloadType getPreloadType() {
        return preloadType;
    }

    public final void setPreloadType(PreloadType preloadType) {
        this.preloadType = preloadType;
    }

    public final java.util.concurrent.ExecutorService getJsExecutor() {
        // Returns whatever TaskExecutor.getExecutor gives; nothing in it is specific to this
        // engine.
        return com.meituan.msc.common.executor.TaskExecutor.getExecutor();
    }

    public final ErrorReporter getExceptionReporter() {
        // Each call builds a new lambda that reports the exception through reporter with code -1
        // and this engine's RuntimeInfo.
        return (e, args) -> reporter.reportError(runtimeInfo, -1, e);
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    // ---- 生命周期 ----

    public final boolean isActive() {
        // False once destroy has run; EngineUtils then treats the engine as unusable.
        return active && !released;
    }

    public final RuntimeDestroyReason getDestroyReason() {
        return destroyReason;
    }

    public final void releasePages() {
        // Sets the count straight to zero instead of decrementing once per page.
        pageState.activePages = 0;
    }

    public final void destroyWithReason(RuntimeDestroyReason reason) {
        // destroy runs first, so destroyReason is still unset while it executes. A second call
        // still overwrites the reason, even though destroy then returns early.
        destroy(RuntimeDestroyReason.toReasonString(reason));
        this.destroyReason = reason;
    }

    public final void destroyRuntimeNow() {
        // Reuses a reason recorded earlier, or UNKNOWN when there is none.
        destroyWithReason(destroyReason != null ? destroyReason : RuntimeDestroyReason.UNKNOWN);
    }

    public void destroy(String reason) {
        if (released) {
            return;
        }
        MSCLogger.info("MSCEngine", "destroy", appId, reason);
        // The flags are set before cleanup, so isActive already reports false while the rest of
        // destroy runs.
        released = true;
        active = false;
        // 销毁后仍被引用的运行时即为泄漏
        leakConfirmed = true;
        releasePages();
        // The MSI container lifecycle is only notified when an API portal exists.
        if (msiApi.apiPortal != null) {
            msiApi.apiPortal.getContainerLifeCycle().onDestroy();
        }
        // After this, getModule returns null for every type, which also makes getServiceBridge
        // return null; the pageStackManager field itself is kept.
        modules.clear();
        activityHolder.setActivity(null);
    }

    @Override
    public String toString() {
        return "MSCEngine{" + appId + "@" + id + "}";
    }

    // ---- 子对象类型 ----

    public static final class ActivityHolder {
        /**
         * A weak reference, so the holder does not keep an Activity alive on its own.
         */
        private WeakReference<Activity> activityRef;

        @Nullable
        public Activity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        public void setActivity(@Nullable Activity activity) {
            // Passing null clears the reference instead of wrapping null.
            activityRef = activity != null ? new WeakReference<>(activity) : null;
        }
    }

    /** app.json 中的应用配置 */
    public static final class AppConfig {
        /**
         * Only load sets this to true; nothing resets it.
         */
        private boolean loaded;
        private String rootPath;
        private String sharePreferencesPath;
        /**
         * Per-page renderer choice in a plain HashMap with no locking.
         */
        private final Map<String, RendererType> rendererTypes = new HashMap<>();

        public boolean isLoaded() {
            return loaded;
        }

        public void load(String rootPath, String sharePreferencesPath) {
            this.rootPath = rootPath;
            this.sharePreferencesPath = sharePreferencesPath;
            this.loaded = true;
        }

        public String getRootPath() {
            return rootPath;
        }

        public String getSharePreferencesPath() {
            return sharePreferencesPath;
        }

        public void setRendererTypeForPage(String page, RendererType type) {
            rendererTypes.put(page, type);
        }

        public RendererType getRendererTypeForPage(String page) {
            RendererType type = rendererTypes.get(page);
            // Pages without an entry default to WEBVIEW.
            return type != null ? type : RendererType.WEBVIEW;
        }
    }

    /** 当前应用的包与元信息 */
    public static final class AppModule {
        private AppInfo appInfo;
        private PackageInfoWrapper basePackage;
        private final Map<String, RendererType> rendererTypes = new HashMap<>();

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public PackageInfoWrapper getBasePackage() {
            return basePackage;
        }

        public void setBasePackage(PackageInfoWrapper basePackage) {
            this.basePackage = basePackage;
        }

        public String getBasePackageName() {
            return basePackage != null ? basePackage.getPackageName() : null;
        }

        public void setRendererType(String packagePath, RendererType type) {
            rendererTypes.put(packagePath, type);
        }

        public RendererType getRendererType(String packagePath) {
            RendererType type = rendererTypes.get(packagePath);
            // Package paths without an entry default to WEBVIEW.
            return type != null ? type : RendererType.WEBVIEW;
        }

        private volatile org.json.JSONObject cssPreParseConfig;

        public boolean isCssPreParseEnabled() {
            // CSS pre-parsing counts as enabled exactly when a config object is set; setting null
            // turns it off.
            return cssPreParseConfig != null;
        }

        public org.json.JSONObject getCssPreParseConfig() {
            return cssPreParseConfig;
        }

        public void setCssPreParseConfig(org.json.JSONObject config) {
            this.cssPreParseConfig = config;
        }

        /** 用于日志的应用配置摘要 */
        public String getAppConfigInfo() {
            // Produces text like "appInfo=<appId>@<version>, basePackage=..."; the appInfo part
            // prints null when appInfo is unset.
            return "appInfo=" + (appInfo != null ? appInfo.getAppId() + "@" + appInfo.getVersion() : null)
                    + ", basePackage=" + basePackage;
        }
    }

    public static final class BasePackageStore {
        /**
         * Only grows: null entries are skipped, and duplicate entries are kept.
         */
        private final List<PackageInfoWrapper> packages = new CopyOnWriteArrayList<>();

        public void put(PackageInfoWrapper packageInfo) {
            if (packageInfo != null) {
                packages.add(packageInfo);
            }
        }

        public List<PackageInfoWrapper> getAll() {
            // Returns the live list, not a copy.
            return packages;
        }
    }

    /** 包内各类预加载文件清单 */
    public static final class ConfigManager {
        /**
         * Each map holds one file set per package path.
         */
        private final Map<String, HashSet<String>> webViewCacheFiles = new HashMap<>();
        private final Map<String, HashSet<String>> webViewPreloadFiles = new HashMap<>();
        private final Map<String, HashSet<String>> nativePreloadFiles = new HashMap<>();
        private boolean inited;
        private volatile String mainPath;

        public String getMainPath() {
            return mainPath;
        }

        public void setMainPath(String mainPath) {
            this.mainPath = mainPath;
        }

        public synchronized void initConfig() {
            inited = true;
        }

        public synchronized boolean isInited() {
            return inited;
        }

        private static HashSet<String> get(Map<String, HashSet<String>> map, String path) {
            HashSet<String> files = map.get(path);
            // A missing package path gives a fresh empty set that is not stored, so adding to that
            // set changes nothing here.
            return files != null ? files : new HashSet<>();
        }

        public synchronized HashSet<String> getWebViewCacheFiles(String packagePath) {
            return get(webViewCacheFiles, packagePath);
        }

        public synchronized HashSet<String> getWebViewPreloadFiles(String packagePath) {
            return get(webViewPreloadFiles, packagePath);
        }

        public synchronized HashSet<String> getNativePreloadFiles(String packagePath) {
            return get(nativePreloadFiles, packagePath);
        }

        public synchronized void setFiles(String packagePath, HashSet<String> webViewCache, HashSet<String> webViewPreload,
                                          HashSet<String> nativePreload) {
            // The three sets are stored by reference and replace any sets previously stored for
            // that path.
            webViewCacheFiles.put(packagePath, webViewCache);
            webViewPreloadFiles.put(packagePath, webViewPreload);
            nativePreloadFiles.put(packagePath, nativePreload);
        }
    }

    public static final class RuntimeConfig {
        /**
         * enabled and vibrate default to true, and lowEnd defaults to false.
         */
        private boolean enabled = true;
        private boolean lowEnd;
        private boolean vibrate = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isLowEnd() {
            return lowEnd;
        }

        public void setLowEnd(boolean lowEnd) {
            this.lowEnd = lowEnd;
        }

        public boolean shouldVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }

    /** 上报时携带的运行时信息 */
    public static final class RuntimeInfo {
        /**
         * A weak reference, so reports do not keep the engine alive; getAppId returns null once
         * the engine is collected.
         */
        private final WeakReference<MSCEngine> engineRef;

        RuntimeInfo(MSCEngine engine) {
            this.engineRef = new WeakReference<>(engine);
        }

        public String getAppId() {
            MSCEngine engine = engineRef.get();
            return engine != null ? engine.getAppId() : null;
        }
    }

    /** 引擎的错误、事件与步骤上报，写入 MSCLogger */
    public static final class EngineReporter {
        /**
         * Steps accumulate for the reporter's lifetime; nothing here clears them.
         */
        private final List<String> steps = new CopyOnWriteArrayList<>();

        public void reportError(RuntimeInfo info, int code, Throwable error) {
            // info may be null, in which case the appId is logged as null.
            MSCLogger.error("MSCEngineReporter", "appId:", info != null ? info.getAppId() : null, "code:", code, error);
        }

        public void reportEvent(String event) {
            MSCLogger.info("MSCEngineReporter", "event:", event);
        }

        public void recordStep(String step, MSCEngine engine) {
            steps.add(step);
            MSCLogger.info("MSCEngineReporter", "step:", step, engine);
        }

        public List<String> getSteps() {
            return steps;
        }
    }

    /** 向逻辑层发送事件的出口：由 JS 引擎接上监听 */
    /** 以 {"event","params"} 消息经 ServiceBridge 通知逻辑层；没有逻辑层时丢弃 */
    public final class JsBridge {
        public void callService(String event, Object params) {
            // Looked up on every call; once destroy has cleared the modules, the event is only
            // logged.
            ServiceBridge bridge = getServiceBridge();
            if (bridge == null) {
                MSCLogger.info("MSCEngine", "callService without service:", event);
                return;
            }
            com.google.gson.JsonObject message = new com.google.gson.JsonObject();
            message.addProperty("event", event);
            // Gson turns params into a JSON tree, so null params become JSON null. For example,
            // "onShow" with a map holding a=1 posts {"event":"onShow","params":{"a":1}}.
            message.add("params", new com.google.gson.Gson().toJsonTree(params));
            bridge.post(message.toString());
            bridge.flush();
        }
    }

    public static final class EventEmitter {
        public interface Listener {
            void onEvent(String event, String data, String path);
        }

        /**
         * Copy-on-write, so listeners can be added while emit is iterating.
         */
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        public void emit(String event, String data, String path) {
            // Listeners are called synchronously in the order they were added.
            for (Listener listener : listeners) {
                listener.onEvent(event, data, path);
            }
        }
    }

    public static final class JsRuntime {
        public volatile boolean ready;
    }

    public static final class LoadInfo {
        /**
         * Stays "cold" until setLoadType changes it.
         */
        private String loadType = "cold";

        public String getLoadType() {
            return loadType;
        }

        public void setLoadType(String loadType) {
            this.loadType = loadType;
        }
    }

    public static final class PageState {
        /**
         * Package-private so that releasePages can set it to zero directly.
         */
        volatile int activePages;

        public boolean hasActivePage() {
            return activePages > 0;
        }

        public void onPageCreated() {
            activePages++;
        }

        public void onPageDestroyed() {
            // The count never drops below zero, so a destroy event arriving after releasePages has
            // zeroed the count is ignored.
            if (activePages > 0) {
                activePages--;
            }
        }
    }

}
