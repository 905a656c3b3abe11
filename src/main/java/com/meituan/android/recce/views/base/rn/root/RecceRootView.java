/*
 * Frame layout that owns one Recce instance for a page; the constructor builds the RecceContext
 * and lets each plugin attach to this view. startRecceApplication starts the lifecycle, loads the
 * engine, then runs the bundle, passing a registered offline bundle when offline use is allowed.
 * Calls into the page go through the UI manager's event dispatcher, either synchronously or on the
 * context's event executor. appear and disappear forward resume and pause. The started flag makes
 * start and unmount each do nothing when the view is already in that state.
 */
package com.meituan.android.recce.views.base.rn.root;

import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.events.AppEvent;
import com.meituan.android.recce.events.RecceEvent;
import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.events.RecceResultCallback;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.views.base.business.HostRunData;

/**
 * Recce 页面的根视图：建立实例（RecceContext），加载引擎后运行 bundle，并把宿主事件与调用转给实例。
 * 脚本引擎是原生库，这里不执行脚本；事件与调用经宿主接口（由引擎接上）送达。
 */
public class RecceRootView extends FrameLayout {
    private static final Gson GSON = new Gson();

    private final RecceContext2 businessContext;
    private final RecceContext recceContext;
    private volatile boolean started;

    public RecceRootView(RecceContext2 businessContext) {
        super(businessContext.getContext());
        this.businessContext = businessContext;
        this.recceContext = new RecceContext(businessContext.getContext(), businessContext);
        // Plugins get the view during construction, before startRecceApplication has run.
        for (ReccePlugin plugin : businessContext.getPlugins()) {
            plugin.attachRootView(this);
        }
    }

    public RecceContext2 getRecceBusinessContext() {
        return businessContext;
    }

    public RecceContext getRecceContext() {
        return recceContext;
    }

    /** 启动：生命周期开始，加载引擎后运行 bundle（有离线包时用离线包） */
    public void startRecceApplication() {
        // A second start with no unmount in between returns here.
        if (started) {
            return;
        }
        started = true;
        businessContext.getLifecycleManager().start();
        // The bundle runs only inside this callback and only after the engine reports success; on
        // failure the exception handler gets code -1 and no bundle runs.
        recceContext.loadEngine(System.currentTimeMillis(), success -> {
            if (!success) {
                businessContext.getExceptionHandler().handleException(-1, "load engine failed", null);
                return;
            }
            HostRunData data = businessContext.getHostRunData();
            // find matches the page's bundle name and, when the URL gave a version, that exact
            // version; with offline use off or no match, runBundle gets null.
            OfflineCenter.BundleInfo offline = businessContext.getAllowOffline()
                    ? OfflineCenter.getInstance().find(data.getBundleName(), data.getBundleVersion()) : null;
            recceContext.runBundle(offline);
        });
    }

    public boolean onBackPressed() {
        // Before the bundle has run, there is no page to ask, so the host handles back itself.
        if (!businessContext.getHasRunBundle()) {
            return false;
        }
        RecceEventResult result = executeRust("onBackPressed", new Object[0]);
        // The page consumes back only when the call succeeds and returns exactly "true"; an
        // exception, a null result or any other value leaves it to the host.
        return result != null && result.getException() == null && "true".equals(result.getResult());
    }

    /** 同步调用页面脚本中的方法 */
    public RecceEventResult executeRust(String name, Object[] params) {
        // Params are serialized as a JSON array, so new Object[]{1, "a"} becomes [1,"a"].
        return recceContext.getUIManagerModule().getEventDispatcher()
                .dispatchRecceEventSync(RecceEvent.create(name, GSON.toJson(params)));
    }

    /** 异步调用，结果在宿主线程回调 */
    public void executeRustAsync(final String name, final RecceResultCallback callback, final Object[] params) {
        recceContext.getEventExecutor().execute(() -> {
            RecceEventResult result;
            try {
                result = executeRust(name, params);
            } catch (RuntimeException e) {
                // A runtime failure becomes a result that carries the exception, so the callback
                // is called in that case too.
                result = new RecceEventResult(new RecceException(-1, e.getMessage(), e));
            }
            callback.onResult(result);
        });
    }

    public void appear() {
        recceContext.onHostResume();
        // Resume is forwarded before the appear event is dispatched.
        recceContext.getUIManagerModule().getEventDispatcher().dispatchAppEvent(AppEvent.create("appear", null));
    }

    public void onPageShow() {
        recceContext.getUIManagerModule().getEventDispatcher().dispatchAppEvent(AppEvent.create("pageShow", null));
    }

    public void disappear() {
        // Pause is forwarded before the disappear event is dispatched.
        recceContext.onHostPause();
        recceContext.getUIManagerModule().getEventDispatcher().dispatchAppEvent(AppEvent.create("disappear", null));
    }

    public void unmountRecceApplication() {
        if (!started) {
            return;
        }
        started = false;
        businessContext.getLifecycleManager().stop();
        // After the lifecycle stops, the context gets the host-destroy call and then child views
        // are removed; started is already cleared, so the view can be started again.
        recceContext.onHostDestroy();
        removeAllViews();
    }
}
