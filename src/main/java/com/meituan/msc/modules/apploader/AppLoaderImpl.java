/*
 * Drives a runtime's loading through a task graph. addBaseTasks links base package fetch and
 * engine creation to base injection, and addBizTasks adds meta info, launch path, path check,
 * business package and data prefetch tasks on top. run executes a graph up to a target task and
 * turns its outcome into a Node. preloadBase stops at base injection; preloadBiz and launch go on
 * to business injection, and launch then notifies listeners and settles the shared completionNode.
 * The flags run sets back most query methods, and the constructor registers default modules the
 * engine lacks.
 */
package com.meituan.msc.modules.apploader;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.ExecuteStatus;
import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.api.legacy.appstate.AppStateApi;
import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;
import com.meituan.msc.modules.apploader.launchtasks.CreateEngineTask;
import com.meituan.msc.modules.apploader.launchtasks.DataPrefetchTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchBasePkgTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchBuzPkgTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchMetaInfoTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectBasePkgTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;
import com.meituan.msc.modules.apploader.launchtasks.PathCheckTask;
import com.meituan.msc.modules.apploader.launchtasks.SetLaunchPathTask;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.meituan.msc.modules.engine.EngineFileProtocolService;
import com.meituan.msc.modules.engine.HeadlessPageContainerCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PageContainerCallback;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetchManager;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetcher;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.manager.UsedVersionManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppUpdateInfo;
import com.meituan.msc.modules.update.AppUpdateService;
import com.meituan.msc.modules.update.PackageUpdater;
import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.update.metainfo.MetaInfoController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * 小程序的加载器：用启动任务图完成元信息、基础包、业务包与逻辑层引擎的准备，
 * 再交给页面渲染。业务预加载只走到业务包注入，基础包预加载只走到基础包注入。
 * 构造时为运行时登记加载所需的服务（已登记的不覆盖）。
 */
public class AppLoaderImpl implements AppLoader {
    public final String logTag;
    public final InstrumentLaunchManager launchManager = InstrumentLaunchManager.getInstance();

    private final MSCEngine engine;
    private final Executor executor;
    /**
     * Copy-on-write so launch and completeLaunch can iterate while another thread adds a listener.
     */
    private final List<AppLoadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Handed out live by getExtras; preloadBiz stores "version" here.
     */
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    /**
     * Replaced only after it ended in failure, so a retried launch gets a fresh node while a
     * successful one is kept.
     */
    private volatile Node<Void> completionNode = new Node<>();
    /**
     * The latest graph; each newGraph call overwrites it, so status queries see only the last
     * load.
     */
    private volatile TaskGraphNode taskGraph;
    /**
     * The raw graph result of the last run, handed out by getLoadNode.
     */
    private volatile Node<TaskGraphNode> loadNode;
    private volatile LaunchParams launchParams;
    private volatile String launchPath;
    private volatile String buildId;
    private volatile String debugPackageUrl;
    private volatile String previewPath;
    private volatile List<String> pagePaths = Collections.emptyList();
    /**
     * Set only on a successful run, and like bizPackageReady never cleared in this class.
     */
    private volatile boolean basePackageLoaded;
    /**
     * Once true, launch completes without building a new graph.
     */
    private volatile boolean bizPackageReady;
    private volatile boolean offline;
    /**
     * Set by onRelease; blocks the shortcut in launch and makes isValid and canNavigate false.
     */
    private volatile boolean destroyed;
    /**
     * True by default; setInteractive and onAppShow change it, and isSuspended reports its
     * opposite.
     */
    private volatile boolean interactive = true;
    private volatile boolean preloaded;
    /**
     * Last failure from a graph or from handleLaunchError; nothing here resets it, so hasError
     * stays true after a later success.
     */
    private volatile Throwable error;

    public AppLoaderImpl(@NonNull MSCEngine engine) {
        this(engine, ExecutorHelper.getExecutor());
    }

    public AppLoaderImpl(@NonNull MSCEngine engine, Executor executor) {
        this.engine = engine;
        this.executor = executor;
        this.logTag = "AppLoader@" + engine.getAppId();
        // Makes sure the PathCheckTask built in addBizTasks gets non-null update info.
        if (engine.getAppUpdateInfo() == null) {
            engine.setAppUpdateInfo(new AppUpdateInfo(null));
        }
        // Each module is registered only if absent, so services set up before this loader are
        // kept.
        if (engine.getModule(AppUpdateService.class) == null) {
            engine.registerModule(AppUpdateService.class, new AppUpdateService(engine));
        }
        if (engine.getModule(PackageUpdater.class) == null) {
            engine.registerModule(PackageUpdater.class, new PackageUpdater(engine));
        }
        if (engine.getModule(MetaInfoController.class) == null) {
            engine.registerModule(MetaInfoController.class, new MetaInfoController());
        }
        if (engine.getModule(DataPrefetchManager.class) == null) {
            // The manager and DataPrefetcher are registered together, and the prefetcher only when
            // the manager was missing.
            DataPrefetchManager prefetchManager = new DataPrefetchManager(engine, System.currentTimeMillis(), -1, false);
            engine.registerModule(DataPrefetchManager.class, prefetchManager);
            engine.registerModule(DataPrefetcher.class, new DataPrefetcher(engine, prefetchManager));
        }
        if (engine.getModule(AppLoaderService.class) == null) {
            engine.registerModule(AppLoaderService.class, new AppLoaderService());
        }
        // Skipped when no app context exists yet, leaving the file protocol module unset.
        if (engine.getModule(FileProtocolService.class) == null && MSCEnvHelper.getContext() != null) {
            engine.registerModule(FileProtocolService.class,
                    new EngineFileProtocolService(MSCEnvHelper.getContext(), engine.getAppId()));
        }
        if (engine.getModule(AppStateApi.class) == null) {
            engine.registerModule(AppStateApi.class, new AppStateApi(engine));
        }
        if (engine.getModule(com.meituan.msc.modules.msi.MsiModule.class) == null) {
            engine.registerModule(com.meituan.msc.modules.msi.MsiModule.class, new com.meituan.msc.modules.msi.MsiModule(engine));
        }
        if (engine.getModule(PageContainerCallback.class) == null) {
            engine.registerModule(PageContainerCallback.class, new HeadlessPageContainerCallback());
        }
        if (engine.getModule(ServiceRuntime.class) == null) {
            // Errors the service runtime reports go to handleLaunchError, which records and logs
            // them.
            ServiceRuntime serviceRuntime = new ServiceRuntime(e -> handleLaunchError(e), engine.getAppId());
            engine.registerModule(ServiceRuntime.class, serviceRuntime);
            // Attached only after registration, so the engine already holds it.
            serviceRuntime.onEngineAttached(engine);
        }
    }

    public final MSCEngine getEngine() {
        return engine;
    }

    /**
     * Each call builds a new graph on this loader's executor, makes it current and sets
     * LaunchErrorHandler as its error callback.
     */
    private TaskGraphNode newGraph() {
        TaskGraphNode graph = new TaskGraphNode(executor);
        graph.setErrorCallback(new LaunchErrorHandler(this));
        taskGraph = graph;
        return graph;
    }

    /**
     * Set by each addBizTasks call; run adds it as an extra target only for business loads.
     */
    private volatile DataPrefetchTask dataPrefetchTask;

    /** 元信息、路径与业务包的任务链（含数据预拉取），返回业务包注入任务 */
    private AsyncTask2<?> addBizTasks(TaskGraphNode graph, AsyncTask2<?> injectBase, String path) {
        FetchMetaInfoTask fetchMeta = new FetchMetaInfoTask(engine);
        SetLaunchPathTask setPath = new SetLaunchPathTask(engine, path, false);
        PathCheckTask pathCheck = new PathCheckTask(engine, -1, path, engine.getAppUpdateInfo());
        FetchBuzPkgTask fetchBuz = new FetchBuzPkgTask(engine, path);
        InjectBuzPkgTask injectBuz = new InjectBuzPkgTask(engine);
        // Order kept by the graph: setPath after fetchMeta, pathCheck after setPath, fetchBuz
        // after setPath and fetchMeta, injectBuz after fetchBuz, base injection and pathCheck.
        graph.addTask(fetchMeta);
        graph.addTask(setPath, fetchMeta);
        graph.addTask(pathCheck, setPath);
        graph.addTask(fetchBuz, setPath, fetchMeta);
        graph.addTask(injectBuz, fetchBuz, injectBase, pathCheck);
        dataPrefetchTask = new DataPrefetchTask(engine, 0, 5000, false);
        // Prefetch waits for meta info and path check, but no task here waits on it; run lists it
        // as a target so it still runs.
        graph.addTask(dataPrefetchTask, fetchMeta, pathCheck);
        return injectBuz;
    }

    /** 基础包与逻辑层引擎的任务链，返回基础包注入任务 */
    private AsyncTask2<?> addBaseTasks(TaskGraphNode graph) {
        FetchBasePkgTask fetchBase = new FetchBasePkgTask(engine);
        CreateEngineTask createEngine = new CreateEngineTask(engine);
        InjectBasePkgTask injectBase = new InjectBasePkgTask(engine);
        graph.addTask(fetchBase);
        // Neither base fetch nor engine creation depends on the other, so the graph may run them
        // side by side.
        graph.addTask(createEngine);
        // Injection starts only after both have finished.
        graph.addTask(injectBase, fetchBase, createEngine);
        return injectBase;
    }

    /**
     * Executes the graph up to target, plus the prefetch task for business loads, and maps the
     * result onto a new Node: on failure it stores error and fails the node; on success it sets
     * basePackageLoaded, sets bizPackageReady when bizReady, and completes it.
     */
    private Node<Void> run(TaskGraphNode graph, AsyncTask2<?> target, boolean bizReady) {
        Node<TaskGraphNode> node = bizReady && dataPrefetchTask != null
                ? graph.executeTasks(target, dataPrefetchTask) : graph.executeTasks(target);
        loadNode = node;
        Node<Void> done = new Node<>();
        node.onComplete((g, t) -> {
            if (t != null) {
                error = t;
                done.completeExceptionally(t);
            } else {
                basePackageLoaded = true;
                if (bizReady) {
                    bizPackageReady = true;
                }
                done.complete(null);
            }
        });
        return done;
    }

    /** 基础包预加载：拉取并注入基础包 */
    public final synchronized Node<Void> preloadBase() {
        TaskGraphNode graph = newGraph();
        AsyncTask2<?> injectBase = addBaseTasks(graph);
        return run(graph, injectBase, false);
    }

    /** 业务预加载：元信息、基础包与业务包都准备好，不渲染页面 */
    public final synchronized Node<Void> preloadBiz(String version, String targetPath, boolean renderWebView) {
        // Set before the work starts, so isCached and isPreloaded are true even if loading fails.
        preloaded = true;
        // A null version leaves any earlier "version" entry untouched.
        if (version != null) {
            extras.put("version", version);
        }
        // Recorded so that a later launch with the same or null params keeps this path.
        this.launchPath = targetPath;
        TaskGraphNode graph = newGraph();
        AsyncTask2<?> injectBase = addBaseTasks(graph);
        AsyncTask2<?> injectBuz = addBizTasks(graph, injectBase, targetPath);
        return run(graph, injectBuz, true);
    }

    /** 启动：准备到业务包注入完成；页面由容器在 completionNode 完成后创建 */
    public final synchronized Node<Void> launch(LaunchParams params) {
        // Only a new, non-null params object changes launchPath; the same object or null keeps the
        // path set by preloadBiz, loadPagePath or similar.
        if (params != null && params != this.launchParams) {
            this.launchPath = params.getPath();
        }
        this.launchParams = params;
        // A node that already succeeded is kept, so earlier callers and this one share it.
        if (completionNode.isCompletedExceptionally()) {
            completionNode = new Node<>();
        }
        // Every launch call fires onStart, including calls that finish at once.
        for (AppLoadListener listener : listeners) {
            listener.onStart(engine);
        }
        // Already prepared by preloadBiz or an earlier launch, so it finishes at once without a
        // new graph.
        if (bizPackageReady && !destroyed) {
            completeLaunch(true);
            return completionNode;
        }
        TaskGraphNode graph = newGraph();
        AsyncTask2<?> injectBase = addBaseTasks(graph);
        AsyncTask2<?> injectBuz = addBizTasks(graph, injectBase, launchPath);
        // run's own Node is not returned; completeLaunch settles completionNode, so listeners hear
        // the outcome before callers do.
        run(graph, injectBuz, true).onComplete((v, t) -> completeLaunch(t == null));
        return completionNode;
    }

    /**
     * Calls onLoad then onFinish on each listener in turn, and only then settles completionNode.
     */
    private void completeLaunch(boolean success) {
        for (AppLoadListener listener : listeners) {
            listener.onLoad(engine, success);
            listener.onFinish(engine);
        }
        if (success) {
            // The used version is recorded only when app info exists; the update check runs on
            // every success.
            if (engine.getAppModule().getAppInfo() != null) {
                UsedVersionManager.getInstance().recordUsedVersion(engine.getAppId(), engine.getAppModule().getAppInfo().getVersion());
            }
            UpdateManager.getInstance().checkUpdateInBackground(engine);
            completionNode.complete(null);
        } else {
            // Falls back to a generic exception when no error was recorded.
            completionNode.completeExceptionally(error != null ? error : new IllegalStateException("launch failed"));
        }
    }

    /** 启动任务失败 */
    final void handleLaunchError(Throwable e) {
        // Only records and logs; the graph's own outcome still decides how run completes.
        error = e;
        MSCLogger.error(logTag, "launch error", e);
    }

    @Override
    public String getAppId() {
        return engine.getAppId();
    }

    @Override
    public TaskGraphNode getTaskGraph() {
        return taskGraph;
    }

    @Override
    public boolean isCached() {
        return preloaded;
    }

    @Override
    public boolean isValid() {
        return !destroyed && !offline;
    }

    @Override
    public List getPagePathList() {
        return pagePaths;
    }

    @Override
    public String getPath() {
        return launchPath;
    }

    @Override
    public boolean isInitialized() {
        // True once any load has built a graph, even if that load failed.
        return taskGraph != null;
    }

    @Override
    public boolean isLoaded() {
        return bizPackageReady;
    }

    @Override
    public int getStatusCode() {
        TaskGraphNode graph = taskGraph;
        // 0 before any graph, otherwise the status ordinal, so a status with ordinal 0 looks the
        // same as no graph.
        return graph == null ? 0 : graph.getStatus().ordinal();
    }

    @Override
    public List<String> getPagePathsSince(long token) {
        // Returns a copy, so callers can't alter the stored list.
        return new ArrayList<>(pagePaths);
    }

    @Override
    public boolean hasError() {
        return error != null;
    }

    @Override
    public void prepare() {
        preloadBase();
    }

    @Override
    public void start() {
        // Reuses the last params; with none yet, launch runs with null and keeps the current
        // launchPath.
        launch(launchParams);
    }

    @Override
    public void onAppShow() {
        interactive = true;
    }

    @Override
    public boolean isRunning() {
        TaskGraphNode graph = taskGraph;
        return graph != null && graph.getStatus() == ExecuteStatus.RUNNING;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onRelease() {
        destroyed = true;
    }

    @Override
    public ConcurrentHashMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public Node getLoadNode() {
        return loadNode;
    }

    @Override
    public Node<Void> getCompletionNode() {
        return completionNode;
    }

    @Override
    public void addLoadListener(AppLoadListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isPreloaded() {
        return preloaded;
    }

    @Override
    public void setPagePaths(List<String> pagePaths) {
        // Stores a copy, and null becomes an empty list, so getPagePathList never returns null.
        this.pagePaths = pagePaths != null ? new ArrayList<>(pagePaths) : Collections.emptyList();
    }

    @Override
    public void setFirstPagePath(String firstPagePath) {
        this.launchPath = firstPagePath;
    }

    @Override
    public void loadPagePath(String path) {
        this.launchPath = path;
    }

    @Override
    public void loadPage(ContainerPage container, String path, AsyncTask2<?> launchTask, boolean enablePreload,
                         boolean enableCache, int viewId, long navigateToToken, boolean display,
                         boolean disableInjectBasePackage, boolean disableServiceInjectTimeoutMs,
                         @NonNull NavigationCallback callback) {
        // Set before launch so a new graph loads this path; if the business package is already
        // ready, launch completes at once and the path is only recorded.
        this.launchPath = path;
        launch(launchParams).onComplete((v, t) -> {
            if (t != null) {
                // The message can be null when the failure carries none.
                callback.onFail(t.getMessage());
            } else {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public boolean isLaunchInProgress() {
        return isRunning();
    }

    @Override
    public void navigateTo(String linkUrl, int openType, boolean nativeSetShowAnimation, @NonNull NavigationCallback callback) {
        // Records the path and reports success at once; no loading happens here.
        loadPagePath(linkUrl);
        callback.onSuccess();
    }

    @Override
    public boolean isSuspended() {
        return !interactive;
    }

    @Override
    public boolean canNavigate() {
        // Needs a completed business load and a loader not yet released.
        return bizPackageReady && !destroyed;
    }

    @Override
    public int getLoadProgress() {
        // Three steps: 0 before any success, 50 after a base-only success, 100 once the business
        // package is ready.
        if (bizPackageReady) {
            return 100;
        }
        return basePackageLoaded ? 50 : 0;
    }

    @Override
    public String getEnvVersion() {
        // A debug package URL, once set, makes this develop.
        return debugPackageUrl != null ? "develop" : "release";
    }

    @Override
    public LaunchParams getLaunchParams() {
        return launchParams;
    }

    @Override
    public String getLaunchPath() {
        // A preview path, when set, wins over the launch path.
        return previewPath != null ? previewPath : launchPath;
    }

    @Override
    public boolean isBasePackageLoaded() {
        return basePackageLoaded;
    }

    @Override
    public boolean isBizPackageReady() {
        return bizPackageReady;
    }

    @Override
    public boolean isPackageInstalled() {
        return bizPackageReady;
    }

    @Override
    public void markOffline() {
        offline = true;
    }

    @Override
    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public final String getBuildId() {
        return buildId;
    }

    @Override
    public void setDebugPackageUrl(String url) {
        this.debugPackageUrl = url;
    }

    @Override
    public void setPreviewPath(String path) {
        this.previewPath = path;
    }

    @Override
    public String getPreviewCheckUpdateUrl() {
        return debugPackageUrl;
    }

    @Override
    public TaskManager getTaskManager() {
        // Each call returns a new view that reads the loader's live state instead of a snapshot.
        return new TaskManager() {
            @Override
            public boolean isExecuting() {
                return isRunning();
            }

            @Override
            public boolean isPausedByLaunch() {
                return !interactive;
            }

            @Override
            public int getStage() {
                return getLoadProgress();
            }

            @Override
            public String getSource() {
                return preloaded ? "preload" : "launch";
            }
        };
    }
}
