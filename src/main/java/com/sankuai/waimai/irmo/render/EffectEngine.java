/*
 * Shared state ties the calls together, so their order matters. attach should come before
 * setEffectSource, since createEngine hands each engine the reporter and attributes held at that
 * moment. sourceVersion marks which source is current, so a late download cannot replace a newer
 * effect. playPending lets play() be called before the DSL arrives. finishedCount decides when a
 * multi-layer play has ended. Engine events always pass through dispatch, which feeds the
 * listeners and the completion block.
 */
package com.sankuai.waimai.irmo.render;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.engine.CanvasEngine;
import com.sankuai.waimai.irmo.render.engine.EngineParams;
import com.sankuai.waimai.irmo.render.engine.RenderEngine;
import com.sankuai.waimai.irmo.render.engine.WidgetListEngine;
import com.sankuai.waimai.irmo.render.engine.factory.EngineFactory;
import com.sankuai.waimai.irmo.render.load.IrmoResDownloader;
import com.sankuai.waimai.irmo.render.machpro.PlayStateProvider;
import com.sankuai.waimai.irmo.utils.InfLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one effect view: reads the effect's DSL (downloaded from a URL or given as JSON), picks
 * the render engine of each layer by its effect type (canvas, widget list, or a factory registered
 * for the type, such as the scratch card), binds the layers to their views and plays them. Engine
 * events go to the view's play state listeners in the order they were added.
 */
public class EffectEngine implements RenderHost {

    /**
     * Given to each engine as it is created; play() sets its starting flag to true and dispatch
     * sets it to false when the play ends.
     */
    private EngineStartCallback attr;
    private EngineReporter reporter;
    private String containerType;
    private ViewGroup effectView;
    private JsEventSender viewDelegate;
    private CompletionBlock completionBlock;
    /**
     * Holds one engine per layer that got an engine, in layer order, so it can be shorter than the
     * layer list; releaseEngines empties it.
     */
    private final List<RenderEngine> engines = new ArrayList<>();
    private EffectData effect;
    /**
     * Set by play() while no effect is loaded; cleared by the next load, by cancel and by release.
     */
    private boolean playPending;
    /**
     * Counts effect_finished events since the last play(); dispatch compares it with
     * engines.size().
     */
    private int finishedCount;
    /**
     * Raised by each setEffectSource and by release. A load carrying an older number is dropped:
     * if source A (version 1) is still downloading when JSON B (version 2) loads, A's result
     * arrives with 1 != 2 and is ignored.
     */
    private int sourceVersion;
    private Application application;
    private WeakReference<Activity> activity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Engines may raise events on any thread. On the main looper an event is dispatched at once;
     * otherwise it is handed to MainThread2.post2 instead of running on the calling thread.
     */
    private final EffectRenderer dispatcher = new EffectRenderer() {
        @Override
        public void onEvent(@NonNull EffectEvent event, @Nullable Map<String, Object> extras) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(event, extras);
            } else {
                MainThread2.post2(() -> dispatch(event, extras));
            }
        }
    };

    public EngineStartCallback getAttr() {
        return attr;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    /**
     * The effect view lays out its own children by their Yoga nodes; the layers' views have none,
     * so they are laid out here to fill it.
     */
    public void bindMachView(ViewGroup view) {
        this.effectView = view;
        // Runs after every layout of the effect view, so the layer views keep its current size.
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fillEffectView());
    }

    private void fillEffectView() {
        int width = effectView.getWidth();
        int height = effectView.getHeight();
        for (RenderEngine engine : engines) {
            for (View view : engine.getViews()) {
                // Only views whose parent is the effect view are sized; views bound to a target
                // view elsewhere keep their own layout.
                if (view != null && view.getParent() == effectView) {
                    // EXACTLY specs force each view to the full size: a 300x200 effect view lays
                    // every child at (0, 0, 300, 200).
                    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    view.layout(0, 0, width, height);
                }
            }
        }
    }

    public void setViewDelegate(JsEventSender delegate) {
        this.viewDelegate = delegate;
    }

    public void setCompletionBlock(CompletionBlock completionBlock) {
        this.completionBlock = completionBlock;
    }

    /** Takes the view's attributes and reporter, and follows the activity's pause and resume. */
    public void attach(final Activity activity, EngineStartCallback attr, EngineReporter reporter) {
        this.attr = attr;
        this.reporter = reporter;
        this.activity = new WeakReference<>(activity);
        // Drops any earlier registration first, so attaching again does not leave an older
        // callback forwarding events.
        unregisterLifecycle();
        application = activity.getApplication();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity a) {
                // The callbacks are application-wide, so only the attached activity's pause and
                // resume reach the engines.
                if (a == activity) {
                    for (RenderEngine engine : new ArrayList<>(engines)) {
                        engine.onActivityResumed();
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity a) {
                if (a == activity) {
                    for (RenderEngine engine : new ArrayList<>(engines)) {
                        engine.onActivityPaused();
                    }
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity a, @Nullable Bundle state) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity a) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle state) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity a) {
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Type 0 is a URL of the DSL, downloaded and cached; type 1 is the DSL's JSON. A newer source
     * replaces the effect; a download that ends after it is dropped.
     */
    public void setEffectSource(int type, String source, String bundleName) {
        // The version is captured before any async work; every later step compares it with the
        // current one.
        final int version = ++sourceVersion;
        InfLogger.log("EffectEngine setEffectSource " + containerType + " " + bundleName + " type " + type);
        // Only type 1 is taken as JSON and loaded at once on the calling thread; any other type
        // goes to the downloader.
        if (type == 1) {
            load(source, version);
            return;
        }
        new IrmoResDownloader().download(source, new IrmoResDownloader.DownloadListener() {
            @Override
            public void onSuccess(@NonNull File file) {
                String json;
                try {
                    // The whole file is read as UTF-8; a read error is reported the same way as a
                    // failed download.
                    json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    onFailure();
                    return;
                }
                // load() checks the version itself, so a result that is already stale is dropped
                // there.
                MainThread2.runOnMainThread(() -> load(json, version));
            }

            @Override
            public void onFailure() {
                MainThread2.runOnMainThread(() -> {
                    // The failure is reported only when no newer source or release has come since.
                    if (version == sourceVersion) {
                        fail("download", 0);
                    }
                });
            }
        });
    }

    private void load(String json, int version) {
        if (version != sourceVersion) {
            return;
        }
        EffectData data;
        try {
            // EffectData.parse throws a RuntimeException on malformed JSON or a missing layers
            // array. The current engines are released only after a successful parse, so a bad DSL
            // leaves them in place.
            data = EffectData.parse(json);
        } catch (RuntimeException e) {
            fail("dsl", 0);
            return;
        }
        releaseEngines();
        effect = data;
        // Identity keys match the exact LayerConfig instance that the delegate hands back to the
        // binder.
        final Map<LayerConfig, RenderEngine> layerEngines = new IdentityHashMap<>();
        boolean targeted = false;
        for (LayerConfig layer : data.layers.getLayers()) {
            RenderEngine engine = createEngine(layer.effectType);
            // A layer with no engine is reported with its type, but the other layers still load.
            // With three layers and one unknown type, two engines run and two finishes end the
            // play.
            if (engine == null) {
                fail("engine", layer.effectType);
                continue;
            }
            engine.setHost(this);
            engines.add(engine);
            layerEngines.put(layer, engine);
            // A layer naming a target view waits for the delegate. Without a delegate, or with an
            // empty id, it is bound to the effect view, which may still be null.
            if (viewDelegate != null && layer.targetViewId != null && !layer.targetViewId.isEmpty()) {
                targeted = true;
            } else {
                engine.bindLayer(layer, effectView);
            }
        }
        if (targeted) {
            // The delegate finds each target view and hands it back with its layer.
            viewDelegate.bindLayers(data, (layer, targetView) -> {
                RenderEngine engine = layerEngines.get(layer);
                if (engine != null) {
                    engine.bindLayer(layer, targetView);
                }
            });
        }
        for (RenderEngine engine : engines) {
            if (effectView != null) {
                for (View view : engine.getViews()) {
                    // Only views without a parent are added; views already placed under a target
                    // view stay where they are.
                    if (view != null && view.getParent() == null) {
                        effectView.addView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }
            // Each engine is prepared after its views are in place.
            engine.prepare();
        }
        if (effectView != null) {
            fillEffectView();
        }
        // Starts a play that was requested before this DSL arrived.
        if (playPending) {
            play();
        }
    }

    /**
     * Types other than canvas and widget list are looked up by their code as a string (1008
     * becomes "1008"), and the first service found is used. If none is found the result is null,
     * which load reports as an "engine" failure.
     */
    private RenderEngine createEngine(int effectType) {
        if (effectType == EffectData.TYPE_CANVAS) {
            return new CanvasEngine(dispatcher, reporter, attr);
        }
        if (effectType == EffectData.TYPE_WIDGET_LIST) {
            return new WidgetListEngine(dispatcher, reporter, attr);
        }
        List<EngineFactory> factories = ServiceLoader.loadServices(EngineFactory.class, String.valueOf(effectType));
        if (factories == null || factories.isEmpty() || factories.get(0) == null) {
            return null;
        }
        return factories.get(0).create(dispatcher, reporter, attr);
    }

    /** Plays every layer; before the DSL is loaded, the play waits for it. */
    public void play() {
        // effect is null until a DSL loads, and again after release.
        if (effect == null) {
            playPending = true;
            return;
        }
        playPending = false;
        // Resetting the count keeps finishes from an earlier play from counting toward this one.
        finishedCount = 0;
        if (attr != null) {
            attr.starting = true;
        }
        // A layer that fails to start is reported as a "start" failure, and through dispatch that
        // ends the whole play.
        EngineParams params = (layer, success) -> {
            if (!success) {
                fail("start", layer == null ? 0 : layer.effectType);
            }
        };
        for (RenderEngine engine : new ArrayList<>(engines)) {
            engine.dispatchAction(0, null);
            engine.dispatchAction(1, params);
        }
    }

    public void prepare() {
        for (RenderEngine engine : engines) {
            engine.prepare();
        }
    }

    public void pause() {
        for (RenderEngine engine : engines) {
            engine.dispatchAction(2, null);
        }
    }

    public void resume() {
        for (RenderEngine engine : engines) {
            engine.dispatchAction(3, null);
        }
    }

    public void cancel() {
        // Engines that have started send their own cancel; a play still waiting for its DSL is
        // cancelled here.
        boolean waiting = playPending;
        playPending = false;
        for (RenderEngine engine : engines) {
            engine.dispatchAction(4, null);
        }
        // playPending is set only while no effect is loaded, and then no engine has started, so
        // the cancel event comes from here.
        if (waiting) {
            dispatch(EffectEvent.effect_cancel, null);
        }
    }

    public void invokeCustom(String event, Map<String, Object> params) {
        for (RenderEngine engine : engines) {
            engine.sendEvent(event, params);
        }
    }

    public void release() {
        // Raising the version makes any download still in flight drop its result.
        ++sourceVersion;
        playPending = false;
        effect = null;
        releaseEngines();
        unregisterLifecycle();
    }

    private void releaseEngines() {
        for (RenderEngine engine : engines) {
            if (effectView != null) {
                for (View view : engine.getViews()) {
                    // Only views inside the effect view are removed; views under target views are
                    // left to their parents while their engine is released.
                    if (view != null && view.getParent() == effectView) {
                        effectView.removeView(view);
                    }
                }
            }
            engine.release();
        }
        engines.clear();
    }

    private void unregisterLifecycle() {
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        application = null;
        lifecycleCallbacks = null;
    }

    /**
     * Extras carry the failure's reason and the layer's effect type, or 0 when no layer is known.
     */
    private void fail(String reason, int effectType) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("reason", reason);
        extras.put("effect_type", effectType);
        dispatch(EffectEvent.effect_failed, extras);
    }

    /** Hands the event to each listener in order, then ends the play on finish, cancel or fail. */
    private void dispatch(EffectEvent event, Map<String, Object> extras) {
        // Listeners are reached only when the effect view implements PlayStateProvider; the
        // end-of-play handling below runs either way.
        if (effectView instanceof PlayStateProvider) {
            List<EffectRenderer> listeners = ((PlayStateProvider) effectView).getPlayStateListener();
            if (listeners != null) {
                // The loop runs over a copy, so a listener can remove itself while being called.
                for (EffectRenderer listener : new ArrayList<>(listeners)) {
                    listener.onEvent(event, extras);
                }
            }
        }
        // Cancel or fail ends the play at once. A finish ends it only when the count reaches the
        // engine count: with two engines the first finish gives 1 < 2, and the second gives 2 >=
        // 2. The count is raised only for finish events.
        boolean ended = event == EffectEvent.effect_cancel || event == EffectEvent.effect_failed
                || (event == EffectEvent.effect_finished && ++finishedCount >= engines.size());
        if (ended) {
            if (attr != null) {
                attr.starting = false;
            }
            if (completionBlock != null) {
                // The block gets true only for a finish; a cancel or failure gives false.
                completionBlock.onComplete(event == EffectEvent.effect_finished);
            }
        }
    }

    @Override
    public JsEventSender getEventSender() {
        return viewDelegate;
    }

    @Override
    public EngineStartCallback getConfig() {
        return attr;
    }

    /**
     * Null before attach, or once the activity has been collected.
     */
    @Override
    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
