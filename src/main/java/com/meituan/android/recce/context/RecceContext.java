/*
 * Wraps the host Context as one running instance and holds its configuration (reportContext), its
 * Bridge, UI module, lifecycle listeners, host interface and current activity. loadEngine hands
 * engine loading to RecceSoLoader with a listener bound to this instance; onLoadResult then
 * records stage 4 in the stage tracker and answers the caller. runBundle queues a task on the
 * single host thread; runHostRun runs the bundle through the lifecycle manager, marks the instance
 * as having run, and sends runtime failures to reportError. onHostDestroy notifies the listeners
 * and then shuts down the host thread, so no later bundle can be queued.
 */
package com.meituan.android.recce.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.reporter.RecceReporter;
import com.meituan.android.recce.reporter.TagStore;
import com.meituan.android.recce.so.RecceSoLoader;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.RecceLifecycleEventListener;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 运行中的 Recce 实例：包装宿主 Context，持有实例配置（RecceContext2）、桥、宿主接口、
 * 界面模块、标签与宿主线程，并完成引擎加载与 bundle 运行。
 */
public class RecceContext extends ContextWrapper {
    public static final int TAG = 0x52656365;

    /** 一步加载的结果 */
    public interface FlagListener {
        void onFinish(boolean flag);
    }

    /** 离线包检查的结果 */
    public interface ProgressCallback {
        void onFinish(boolean finish, OfflineCenter.BundleInfo bundle);
    }

    /** 引擎与 bundle 都准备好后的结果 */
    public interface ResultCallback {
        void onResult(boolean success, OfflineCenter.BundleInfo bundle);
    }

    /** 宿主（脚本）线程 */
    public static final class EventExecutor {
        /**
         * Set by the thread factory below; it stays null until the executor creates its thread.
         */
        private volatile Thread hostThread;
        /**
         * A single-thread executor, so tasks run one at a time in submission order. If the thread
         * dies, the factory records its replacement in hostThread.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "recce-host");
            // A daemon thread, so it does not keep the process's JVM alive by itself.
            t.setDaemon(true);
            hostThread = t;
            return t;
        });

        public boolean isInHostThread() {
            // Returns false until the first execute, because the executor creates its thread only
            // then.
            return Thread.currentThread() == hostThread;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    /**
     * Public and final so the static helpers below can reach the instance's stage tracker,
     * lifecycle manager and exception handler.
     */
    public final RecceContext2 reportContext;
    private final Bridge bridge;
    private final EventExecutor eventExecutor = new EventExecutor();
    private final RecceUIManagerModule uiManagerModule;
    /**
     * Copy-on-write, so a listener can add or remove listeners while a host lifecycle event is
     * being dispatched.
     */
    private final List<RecceLifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private volatile HostInterface hostInterface;
    /**
     * Held weakly, so this context does not keep a finished activity alive.
     */
    private volatile WeakReference<Activity> currentActivity;

    public RecceContext(Context base, RecceContext2 reportContext) {
        super(base);
        this.reportContext = reportContext;
        // Created once per instance, so the bridge's cached objects live as long as this context.
        this.bridge = new Bridge(this);
        this.uiManagerModule = new RecceUIManagerModule(this);
        // When the wrapped base is an Activity, it becomes the current activity right away and is
        // also passed to the bridge.
        if (base instanceof Activity) {
            setCurrentActivity((Activity) base);
        }
    }

    public RecceContext2 getRecceContext2() {
        return reportContext;
    }

    public HostRunData getHostRunData() {
        return reportContext.getHostRunData();
    }

    public boolean getHasRunBundle() {
        return reportContext.getHasRunBundle();
    }

    public Bridge getBridge() {
        return bridge;
    }

    public TagStore getTagStore() {
        return reportContext.getTagStore();
    }

    public EventExecutor getEventExecutor() {
        return eventExecutor;
    }

    public RecceUIManagerModule getUIManagerModule() {
        return uiManagerModule;
    }

    public HostInterface getHostInterface() {
        return hostInterface;
    }

    public void setHostInterface(HostInterface hostInterface) {
        this.hostInterface = hostInterface;
    }

    public Activity getCurrentActivity() {
        // Null if no activity was set, if null was set, or if the activity has been
        // garbage-collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity != null ? new WeakReference<>(activity) : null;
        // The bridge stores it for bridge objects it creates afterward; objects already created
        // keep their old activity.
        bridge.setActivity(activity);
    }

    public void addLifecycleEventListener(RecceLifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(RecceLifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void onHostResume() {
        for (RecceLifecycleEventListener listener : lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (RecceLifecycleEventListener listener : lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (RecceLifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
        // Listeners are notified before shutdown. Tasks queued earlier still run, but a runBundle
        // after this point is rejected by the executor.
        eventExecutor.executor.shutdown();
    }

    /** 加载引擎，结果交给 callback */
    public void loadEngine(long loadId, FlagListener callback) {
        // The load result reaches the caller through the listener built here from this instance,
        // loadId and the callback.
        RecceSoLoader.load(getBaseContext(), LoadResultListener.create(this, loadId, callback));
    }

    /** 在宿主线程运行 bundle */
    public void runBundle(OfflineCenter.BundleInfo bundleInfo) {
        // Returns at once; the bundle runs later on the host thread, after any work queued before
        // it.
        eventExecutor.execute(HostRunTask.create(this, getHostRunData(), bundleInfo));
    }

    static void onLoadResult(RecceContext owner, long loadId, FlagListener callback, boolean success,
                             RecceSoLoader.LoadStatus status, String message) {
        // Stage 4 is recorded as 2 on success and 3 on failure before the callback runs. status
        // and message are not used here.
        owner.reportContext.getStageTracker().record(4, success ? 2 : 3);
        if (callback != null) {
            callback.onFinish(success);
        }
    }

    static void runHostRun(RecceContext owner, HostRunData data, OfflineCenter.BundleInfo bundleInfo) {
        try {
            // hasRunBundle is set only if the run returns normally. A RuntimeException skips it
            // and is reported, while other throwables are not caught here.
            BundleRunTask.create(owner.reportContext.getLifecycleManager(), data, bundleInfo).run();
            owner.reportContext.setHasRunBundle(true);
        } catch (RuntimeException e) {
            reportError(owner, e);
        }
    }

    static void reportError(RecceContext owner, Throwable error) {
        // Reports to the platform error log first, then to the instance's exception handler if one
        // is set. An error with no message is reported as the text "null" but reaches the handler
        // as null.
        RecceReporter.reportPlatformError(owner.reportContext, "recce_run_error",
                error != null ? String.valueOf(error.getMessage()) : null);
        if (owner.reportContext.getExceptionHandler() != null) {
            owner.reportContext.getExceptionHandler().handleException(-1, error != null ? error.getMessage() : null, error);
        }
    }
}
