/*
 * Owns one native canvas view and moves it from creation to running a business bundle. The
 * constructor builds the view on the main thread. The view's listener reports base JS done, canvas
 * ready or an error. loadBizBundle runs the bundle only once ready is set and loadBundle has
 * supplied a bundle, so these two can arrive in either order. Events emitted before the created
 * event are queued and flushed after it. A load failure can rebuild the view once through the SDK
 * manager and recreate; otherwise it reaches loadListener.
 */
package com.sankuai.waimai.irmo.canvas.instance;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.NativeBridge;
import com.meituan.android.mtc.api.sendEvent.SendEventListener;
import com.meituan.android.mtc.log.LogListener;
import com.meituan.android.mtc.view.CanvasStateListener;
import com.meituan.android.mtc.view.DefaultCanvasView;
import com.meituan.android.mtc.view.TextureCanvasView;
import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.irmo.canvas.CanvasSdkManager;
import com.sankuai.waimai.irmo.canvas.bridge.InfiniteBridgeCache;
import com.sankuai.waimai.irmo.canvas.container.CanvasEventReceiver;
import com.sankuai.waimai.irmo.canvas.container.LoadCallback;
import com.sankuai.waimai.irmo.canvas.container.RenderHost;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.irmo.canvas.monitor.PerfTimer;
import com.sankuai.waimai.irmo.mach.AnalyticsReporter;
import com.sankuai.waimai.irmo.render.engine.CanvasEngine;
import com.sankuai.waimai.irmo.render.monitor.MonitorDispatcher;
import com.sankuai.waimai.irmo.render.monitor.MonitorEvent;
import com.sankuai.waimai.irmo.utils.AbTestUtils;
import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CanvasInstance implements LogListener, SendEventListener {

    /**
     * Held weakly. If the context is gone when a posted or recreate build runs, createCanvasView
     * returns without building.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Becomes true when created is emitted, and until then emitEvent queues events.
     * createCanvasView does not reset it.
     */
    private boolean created;
    /**
     * Maps an event name to its serialized payload. A repeated name overwrites the earlier payload
     * but keeps its first position, and the flush follows insertion order.
     */
    private LinkedHashMap pendingEvents;
    private final boolean cacheEnabled;
    private final PerfTimer monitor;
    /**
     * Decides whether the first load failure triggers an SDK re-init and rebuild instead of being
     * reported.
     */
    private final boolean recreateOnFailure;
    /**
     * Counts reportJsException calls for its sampling rule and is never reset.
     */
    private int errorCount = 0;
    private CachedBundle bundle;
    /**
     * Set on the first retry, so any later failure goes straight to loadListener.
     */
    private boolean retried;
    /**
     * Set by onCanvasReady and cleared by each createCanvasView. loadBizBundle does nothing while
     * it is false.
     */
    private boolean ready;
    /**
     * Set by the view's onError and cleared on rebuild; it stops loadBizBundle from running the
     * bundle.
     */
    private boolean failed;
    /**
     * Read only by destroy, to choose its 401 message.
     */
    private boolean baseJsExecuted;
    /**
     * True from bindAnimation until its callback reports ready or an error.
     */
    private boolean bizJsRunning;
    /**
     * Belongs to the current view. On a rebuild it is deactivated and replaced, so callbacks from
     * the old view are ignored.
     */
    private ViewListener viewListener;
    private View view;
    String pageName;
    LoadCallback loadListener;
    private String canvasId;
    private String configData;
    private String initData;
    private CanvasEventReceiver renderObserver;
    private RenderHost renderHost;
    private CanvasView layout;

    /**
     * Each view gets its own listener. The active flag lets a rebuild silence the previous view,
     * since every callback changes shared instance state.
     */
    private final class ViewListener implements CanvasStateListener {

        private boolean active = true;

        @Override
        public final void onBaseJsExecuted() {
            if (!active) {
                return;
            }
            InfLogger.log("Java inf_canvas_log:  onBaseJsExecuted #" + canvasId);
            baseJsExecuted = true;
            if (monitor != null) {
                monitor.mark("executeBaseJS_end");
            }

            AnalyticsReporter.report("INFAssetsDownloadSuccess", bundle, 0, "");
            tryFinishInit(CanvasInstance.this);
        }

        @Override
        public final void onCanvasReady() {
            if (!active) {
                return;
            }
            InfLogger.log("Java inf_canvas_log:  onCanvasReady #" + canvasId);
            ready = true;
            // Does nothing if no bundle has arrived yet; loadBundle will run it later.
            loadBizBundle();

            if (monitor != null) {
                monitor.mark("createJSEngine_end");
            }

            tryFinishInit(CanvasInstance.this);
        }

        @Override
        public final void onError(String failReason) {
            if (!active) {
                return;
            }
            InfLogger.log("Java inf_canvas_log:  onError #" + canvasId + " failReason: " + failReason);
            failed = true;
            handleLoadError(CanvasInstance.this, failReason);
        }

        public final void deactivate() {
            active = false;
        }

        ViewListener() {
        }
    }

    /**
     * Off the main thread, the view is built later by a posted task that reads the context from
     * the weak reference.
     */
    public CanvasInstance(Context context, String name, boolean useCache, boolean recreate, PerfTimer perfTimer, LoadCallback listener) {
        created = false;
        errorCount = 0;
        ready = false;
        failed = false;
        retried = false;
        cacheEnabled = useCache;
        recreateOnFailure = recreate;
        monitor = perfTimer;
        contextRef = new WeakReference<>(context);
        pageName = name;
        if (listener != null) {
            loadListener = listener;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            createCanvasView(context, pageName);
        } else {
            MainThread2.post2(new Runnable() {
                @Override
                public final void run() {
                    createCanvasView(contextRef.get(), pageName);
                }
            });
        }
    }

    /**
     * Maps the failure reason to a code and reports it. "AssetSO" gives 1003, "AssetJS" gives
     * 1004, and anything else, including null, gives 1005.
     */
    static void handleLoadError(CanvasInstance instance, String reason) {
        Objects.requireNonNull(instance);
        int errorCode;
        if ("AssetSO".equals(reason)) {
            errorCode = 1003;
            AnalyticsReporter.report("INFAssetsDownloadSuccess", instance.bundle, errorCode, reason);
        } else if ("AssetJS".equals(reason)) {
            errorCode = 1004;
            AnalyticsReporter.report("INFAssetsDownloadSuccess", instance.bundle, errorCode, reason);
        } else {
            errorCode = 1005;
            AnalyticsReporter.report("INFAssetsDownloadSuccess", instance.bundle, errorCode, reason);
        }
        // 首次失败时重新初始化 SDK 并重建画布，之后的失败直接回调
        if (instance.recreateOnFailure && !instance.retried) {
            // Set before init, so a second failure, even one while the retry is pending, is
            // reported rather than retried.
            instance.retried = true;
            CanvasSdkManager.getInstance().init();
            CanvasSdkManager.getInstance().addInitListener(new RecreateCallback(instance));
        } else if (instance.loadListener != null) {
            instance.loadListener.onError(errorCode, reason);
        }
    }

    /**
     * Builds a new view under a new canvas id and re-stores config and init data under that id,
     * since destroy released the old id's cache. The bundle is not run here. It runs when the new
     * view reports ready and loadBizBundle finds the kept bundle.
     */
    static void recreate(CanvasInstance instance) {
        instance.createCanvasView(instance.contextRef.get(), instance.pageName);
        String config = instance.configData;
        if (config != null) {
            instance.setConfigData(config);
        }
        String data = instance.initData;
        if (data != null && !TextUtils.isEmpty(data)) {
            instance.initData = data;
            InfiniteBridgeCache.getInstance().putOption(instance.canvasId, data);
        }
    }

    static void tryFinishInit(CanvasInstance instance) {
        boolean flag = instance.ready;
    }

    /**
     * Needs ready, a bundle, no view error and a non-empty bundle path, and returns quietly if any
     * is missing. The file run is the path plus /bundle.qbc; for example, /data/b1 gives
     * /data/b1/bundle.qbc.
     */
    private void loadBizBundle() {
        if (ready) {
            if (bundle != null && !failed) {
                String bundlePath = bundle.getPath();
                if (TextUtils.isEmpty(bundlePath)) {
                    InfLogger.log("Java inf_canvas_log: bundle[" + bundle.getUrl() + "] bundle path is empty");
                    return;
                }
                bizJsRunning = true;

                // The bundle and the JS event listener are registered under the current canvas id
                // before the animation is bound.
                InfiniteBridgeCache.getInstance().putBundle(canvasId, bundle);
                NativeBridge.getInstance().registerJsListener(canvasId, this);
                String path = bundlePath + "/bundle.qbc";
                InfLogger.log("Java inf_canvas_log: canvas id is " + canvasId);
                InfLogger.log("Java inf_canvas_log: bundle path is " + path);
                if (monitor != null) {
                    monitor.mark("executeBizJS_start");
                }
                NativeBridge.getInstance().bindAnimation(canvasId, path, new NativeBridge.NativeBridgeCallback() {
                    @Override
                    public final void onReady() {
                        bizJsRunning = false;
                        if (monitor != null) {
                            monitor.mark("executeBizJS_end");
                            monitor.report();
                        }
                        if (loadListener != null) {
                            loadListener.onReady();
                        }
                        if (retried) {
                            InfLogger.log("Java inf_canvas_log:  retry success!");
                        }
                    }

                    @Override
                    public final void onError(String reason) {
                        bizJsRunning = false;
                        handleLoadError(CanvasInstance.this, reason);
                    }
                });
                // created is emitted as soon as binding starts, not after onReady, and it flushes
                // the events queued so far.
                emitEvent("created", null);
            }
        }
    }

    @MainThread
    private void createCanvasView(Context context, String name) {
        // Context is null when the weak reference was cleared, and then nothing is built.
        if (context == null) {
            return;
        }

        String canvasViewId = canvasId;
        // A non-null id means an earlier view exists. destroy releases its bridge state and may
        // report a 401 if that view had not finished loading.
        if (canvasViewId != null) {
            destroy();
        }

        ViewListener listener = viewListener;
        if (listener != null) {
            listener.deactivate();
        }

        // Unique for each build. For example, page "home" gives "home_" followed by the nanosecond
        // clock value.
        canvasId = name + '_' + System.nanoTime();
        ready = false;
        failed = false;

        InfLogger.log("Java inf_canvas_log: create one canvas " + canvasId);
        if (monitor != null) {
            monitor.mark("createJSEngine_start");
            monitor.mark("executeBaseJS_start");
        }

        viewListener = new ViewListener();
        // An A/B switch picks the view class. Both get the same id, cache flag, state listener and
        // event listener.
        if (AbTestUtils.isTextureViewEnabledByDefault()) {
            TextureCanvasView textureView = new TextureCanvasView(context, canvasId, cacheEnabled, viewListener);
            textureView.setEventListener(this);
            view = textureView;
        } else {
            DefaultCanvasView view1 = new DefaultCanvasView(context, canvasId, cacheEnabled, viewListener);
            view1.setEventListener(this);
            view = view1;
        }

        // On a rebuild, the new view replaces the old one in the layout attached earlier.
        CanvasView canvas = layout;
        if (canvas != null) {
            layout = layout;
            canvas.setClipChildren(false);
            canvas.removeAllViews();
            canvas.addView(view);
        }
    }

    /**
     * Empty data is ignored and not stored. The raw string is kept for recreate even if it is not
     * valid JSON. Valid JSON is cached under the canvas id and emitted as configDataReady; a parse
     * failure is swallowed.
     */
    public final void setConfigData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        configData = data;
        try {
            JSONObject cfg = new JSONObject(data);
            InfiniteBridgeCache.getInstance().putConfig(canvasId, cfg);
            emitEvent("configDataReady", cfg);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stored for recreate and cached as the option for the current canvas id.
     */
    public final void setInitData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        initData = data;
        InfiniteBridgeCache.getInstance().putOption(canvasId, data);
    }

    /**
     * Applies the sampling rule. Calls 1 to 10 are reported, then calls 100, 200 and so on up to
     * 1000. Call 11 returns early, call 1000 is reported and call 1100 is not. Only call 1 also
     * goes to the analytics reporter.
     */
    public final void reportJsException(String errLog) {
        errorCount += 1;
        // 只上报前 10 次，之后每 100 次上报一次，最多到第 1000 次
        if (errorCount > 10 && errorCount % 100 != 0 || errorCount > 1000) {
            return;
        }
        if (TextUtils.isEmpty(errLog)) {
            errLog = "unknown";
        }
        if (errorCount == 1) {
            AnalyticsReporter.report("INFJSException", bundle, 1, errLog);
        }
        JsonObject payload = new JsonObject();
        CachedBundle cb = bundle;
        payload.addProperty("bundleID", cb != null ? cb.getUrl() : "unknown");
        cb = bundle;
        payload.addProperty("bundleVersion", cb != null ? cb.getVersion() : "unknown");
        payload.addProperty("errorMsg", errLog);
        payload.addProperty("errorIndex", errorCount);

        MonitorEvent.EventBuilder eb = new MonitorEvent.EventBuilder();
        eb.setType(2000);
        eb.setName("INFJSException");
        eb.setPayload(payload.toString());
        eb.check();
        MonitorDispatcher.dispatch(eb.build());

        // The message is also passed to the render observer, if one is attached.
        if (renderObserver != null) {
            ((CanvasEngine) renderObserver).reportError(errLog);
        }
    }

    /**
     * Remembers the layout so createCanvasView can swap a rebuilt view into it. The layout is
     * cleared before the current view is added.
     */
    public final void attachLayout(@NonNull CanvasView canvasView) {
        layout = canvasView;
        canvasView.setClipChildren(false);
        canvasView.removeAllViews();
        canvasView.addView(view);
    }

    /**
     * Unhooks the bridge and view event listeners and releases cached data for the canvas id, but
     * leaves canvasId and the flags as they are. With a listener set, it reports 401 naming the
     * first unfinished stage. Nothing is reported when the canvas is ready, base JS is done and no
     * bundle run is in progress.
     */
    public final void destroy() {
        NativeBridge.getInstance().registerJsListener(canvasId, null);
        if (view instanceof TextureCanvasView) {
            ((TextureCanvasView) view).setEventListener(null);
        } else if (view instanceof DefaultCanvasView) {
            ((DefaultCanvasView) view).setEventListener(null);
        }

        String canvasId = this.canvasId;
        if (!TextUtils.isEmpty(canvasId)) {
            InfiniteBridgeCache.getInstance().release(canvasId);
        }

        LoadCallback listener = loadListener;
        if (listener != null) {
            if (!ready) {
                listener.onError(401, "destroy when canvas is not ready");
            } else if (!baseJsExecuted) {
                listener.onError(401, "destroy when executing base js");
            } else if (bizJsRunning) {
                listener.onError(401, "destroy when executing biz js");
            }
        }
    }

    /**
     * Dropped when no render host has been set.
     */
    public final void dispatchToRender(@NonNull String eventName, @NonNull JSONObject obj) {
        if (renderHost != null) {
            ((CanvasEngine) renderHost).sendJsEvent(eventName, obj);
        }
    }

    /**
     * The bundle is stored even when the canvas is not ready yet, so onCanvasReady can run it
     * later.
     */
    public final void loadBundle(@NonNull CachedBundle cachedBundle) {
        try {
            bundle = cachedBundle;
            loadBizBundle();
        } catch (Exception e) {
            InfLogger.log("Java inf_canvas_log: ErrorMessage：" + e.getMessage());
        }
    }

    /**
     * Drops events with an empty name or sent before any canvas id exists. The payload is a JSON
     * string holding eventName and params, with params wrapped by JSONObject.wrap.
     */
    public final void emitEvent(String eventName, Object obj) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        String cid = canvasId;
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        JSONObject target = new JSONObject();
        try {
            target.put("eventName", eventName);
            target.put("params", JSONObject.wrap(obj));

            InfLogger.log("Java inf_canvas_log:  INFInstance sendEvent() , eventName: " + eventName + ", obj: " + target);
            // created is sent at once and then flushes the queue. Other events are sent directly
            // once created has been seen, and queued before that.
            if (eventName.equals("created")) {
                NativeBridge.getInstance().onMTCanvasEvent(cid, target.toString());
                created = true;
                // 发送画布创建前缓存的事件
                LinkedHashMap<String, String> map = pendingEvents;
                if (map != null && !map.isEmpty()) {
                    for (String value : map.values()) {
                        NativeBridge.getInstance().onMTCanvasEvent(cid, value);
                    }
                    pendingEvents.clear();
                }
            } else if (created) {
                NativeBridge.getInstance().onMTCanvasEvent(cid, target.toString());
            } else {
                LinkedHashMap<String, String> map = pendingEvents;
                if (map == null) {
                    map = new LinkedHashMap<>();
                    pendingEvents = map;
                }
                map.put(eventName, target.toString());
            }
        } catch (JSONException e) {
            // A JSON error from put is rethrown unchecked to the caller.
            throw new RuntimeException(e);
        }
    }

    public final void setRenderObserver(CanvasEventReceiver observer) {
        renderObserver = observer;
    }

    public final void setRenderHost(RenderHost host) {
        renderHost = host;
    }

    public final void sendLifecycleEvent(String event) {
        emitEvent(event, null);
    }

    public final void setLoadListener(LoadCallback listener) {
        loadListener = listener;
    }
}
