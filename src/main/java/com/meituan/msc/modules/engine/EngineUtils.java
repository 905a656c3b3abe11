/*
 * Keeps a static list of engines in creation order, a source tag per engine ("new", "keepAlive" or
 * "bizPreload") and a one-shot per-app reason for the last reuse. newEngine hands back the first
 * active, page-less engine with the same appId, or else builds one through createEngine.
 * destroyRuntime unregisters an engine before destroying it. Keep-alive counting and recycling
 * skip engines tagged bizPreload. currentRuntime is only returned while that engine is still
 * listed.
 */
package com.meituan.msc.modules.engine;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msc.common.support.java.util.function.Consumer;
import com.meituan.msc.common.support.java.util.function.Predicate;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.container.IntentParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.AppOfflineObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内的运行时表：创建、复用、保活与销毁 MSCEngine。
 * 引擎按创建顺序保存；同一 appId 可复用的运行时只有一个。
 */
public final class EngineUtils {
    /** 保活（无页面）运行时与业务预加载运行时合计的上限 */
    public static final int MAX_KEEP_ALIVE_COUNT = 5;

    public static final String SOURCE_NEW = "new";
    public static final String SOURCE_KEEP_ALIVE = "keepAlive";
    public static final String SOURCE_BIZ_PRELOAD = "bizPreload";

    /**
     * Insertion order equals creation order, so recycleKeepAliveEngine finds the oldest engine
     * first. Copy-on-write iteration runs over a snapshot, so removing engines inside a loop does
     * not break it.
     */
    private static final List<MSCEngine> ENGINES = new CopyOnWriteArrayList<>();
    /**
     * One tag per engine; the entry is removed on destroy, and a missing tag is read back as
     * "new".
     */
    private static final Map<MSCEngine, String> SOURCES = new ConcurrentHashMap<>();
    /**
     * Per appId, the source of the engine most recently reused; getKeepAliveLaunchReason removes
     * the entry when it reads it.
     */
    private static final Map<String, String> KEEP_ALIVE_LAUNCH_REASONS = new ConcurrentHashMap<>();
    private static volatile MSCEngine currentRuntime;

    static {
        // 小程序下线时销毁它的运行时
        AppOfflineObserver.getInstance().addAppOfflineCallback(new AppOfflineListener());
    }

    private EngineUtils() {
    }

    /** 新建运行时并登记；appId 已有可复用的运行时且未禁用复用时直接返回它 */
    public static MSCEngine newEngine(String appId, String publishId, IntentParams intentParams, LaunchParams launchParams,
                                      boolean disableReuse, boolean isWidget) {
        // With disableReuse set, a new engine is always built even when a warm one exists.
        if (!disableReuse) {
            for (MSCEngine engine : ENGINES) {
                // Reuse requires the same appId, an engine that is still active and an empty page
                // stack; the first match in creation order wins.
                if (TextUtils.equals(engine.getAppId(), appId) && engine.isActive() && !engine.hasContainerAttached()) {
                    // Records why the engine was warm: its stored tag, such as "bizPreload", or
                    // "keepAlive" when it has none.
                    KEEP_ALIVE_LAUNCH_REASONS.put(appId, SOURCES.containsKey(engine) ? SOURCES.get(engine) : SOURCE_KEEP_ALIVE);
                    currentRuntime = engine;
                    return engine;
                }
            }
        }
        // New engines are tagged "new"; publishId is only set on this path and is left as is on a
        // reused engine.
        MSCEngine engine = createEngine(appId, SOURCE_NEW);
        engine.setPublishId(publishId);
        currentRuntime = engine;
        return engine;
    }

    /** 建立一个带启动器的运行时并登记 */
    public static MSCEngine createEngine(String appId, String source) {
        MSCEngine engine = new MSCEngine(appId);
        // The loader is registered under AppLoader.class, so getModule(AppLoader.class) finds it
        // until the engine is destroyed.
        AppLoaderImpl loader = new AppLoaderImpl(engine);
        engine.registerModule(AppLoader.class, loader);
        ENGINES.add(engine);
        SOURCES.put(engine, source);
        RuntimeMemoryLeakMonitor.track(engine);
        return engine;
    }

    public static List<MSCEngine> getAllEngines() {
        // Returns a new list, so changes to it do not touch the table.
        return new ArrayList<>(ENGINES);
    }

    @Nullable
    public static MSCEngine getCurrentRuntime() {
        MSCEngine runtime = currentRuntime;
        // Once destroyRuntime has removed the engine, a leftover reference still in currentRuntime
        // yields null here.
        return runtime != null && ENGINES.contains(runtime) ? runtime : null;
    }

    public static String getRuntimeSource(MSCEngine engine) {
        String source = engine != null ? SOURCES.get(engine) : null;
        return source != null ? source : SOURCE_NEW;
    }

    public static void setRuntimeSource(MSCEngine engine, String source) {
        SOURCES.put(engine, source);
    }

    public static String getKeepAliveLaunchReason(String appId) {
        // remove makes the reason one-shot: a second call for the same appId returns null until
        // the next reuse.
        return KEEP_ALIVE_LAUNCH_REASONS.remove(appId);
    }

    public static List<MSCEngine> getBizPreloadEngines() {
        List<MSCEngine> list = new ArrayList<>();
        for (MSCEngine engine : ENGINES) {
            // Engines whose page stack is no longer empty are left out; whether the engine is
            // active is not checked here.
            if (SOURCE_BIZ_PRELOAD.equals(SOURCES.get(engine)) && !engine.hasContainerAttached()) {
                list.add(engine);
            }
        }
        return list;
    }

    /** 没有页面、也不是业务预加载的活动运行时个数 */
    public static int getKeepAliveCount() {
        int count = 0;
        for (MSCEngine engine : ENGINES) {
            // For example, three active page-less engines, one of them tagged bizPreload, give 2.
            if (engine.isActive() && !engine.hasContainerAttached() && !SOURCE_BIZ_PRELOAD.equals(SOURCES.get(engine))) {
                count++;
            }
        }
        return count;
    }

    /** 回收最早的保活运行时（除去 except） */
    public static void recycleKeepAliveEngine(@Nullable MSCEngine except) {
        for (MSCEngine engine : ENGINES) {
            // Only the first match, which is the oldest, is destroyed; if nothing qualifies,
            // nothing happens.
            if (engine != except && engine.isActive() && !engine.hasContainerAttached()
                    && !SOURCE_BIZ_PRELOAD.equals(SOURCES.get(engine))) {
                destroyRuntime(engine, RuntimeDestroyReason.EXCEED_KEEP_ALIVE_LIMIT);
                return;
            }
        }
    }

    public static void setDestroyReason(MSCEngine engine, String reason) {
        // Only logs the reason; nothing is stored on the engine.
        MSCLogger.info("RuntimeManager", "setDestroyReason", engine, reason);
    }

    /** 销毁并移出表 */
    public static void destroyRuntime(MSCEngine engine, RuntimeDestroyReason reason) {
        if (engine == null) {
            return;
        }
        // The engine is unlisted before destroyWithReason runs, so lookups such as
        // getCurrentRuntime and isRuntimeValid stop seeing it at once.
        ENGINES.remove(engine);
        SOURCES.remove(engine);
        if (currentRuntime == engine) {
            currentRuntime = null;
        }
        engine.destroyWithReason(reason);
    }

    /**
     * Destroys the engines in the map's iteration order.
     */
    public static void destroyRuntimes(Map<MSCEngine, RuntimeDestroyReason> runtimes) {
        for (Map.Entry<MSCEngine, RuntimeDestroyReason> entry : runtimes.entrySet()) {
            destroyRuntime(entry.getKey(), entry.getValue());
        }
    }

    /** 可用则返回 true；已失效的运行时连同原因放入 deadRuntimes */
    public static boolean isRuntimeValid(MSCEngine runtime, HashMap<MSCEngine, RuntimeDestroyReason> deadRuntimes) {
        if (runtime == null) {
            return false;
        }
        // An unlisted engine has already gone through destroyRuntime, so it is rejected without
        // being queued again.
        if (!ENGINES.contains(runtime)) {
            return false;
        }
        if (!runtime.isActive()) {
            // Listed but inactive engines are queued, so the caller can pass the map to
            // destroyRuntimes.
            deadRuntimes.put(runtime, RuntimeDestroyReason.NOT_USABLE);
            return false;
        }
        return true;
    }

    /** 对满足条件的运行时执行操作（如应用下线时标记或销毁） */
    public static void markOrDestroyRuntimes(Predicate<MSCEngine> predicate, Consumer<MSCEngine> action) {
        // The iteration uses a snapshot, so an action that calls destroyRuntime does not disturb
        // the loop.
        for (MSCEngine engine : ENGINES) {
            if (predicate.test(engine)) {
                action.accept(engine);
            }
        }
    }

    /** 登录状态变化时销毁所有运行时 */
    public static void handleUserLoginStatusChange() {
        markOrDestroyRuntimes(new ActiveRuntimePredicate(), new LoginStatusChangeConsumer());
    }
}
