/*
 * Hosts a canvas view inside a full-size frame layout and maps the engine lifecycle onto that
 * view. bindLayer builds the layout, the view and an InfiniteCanvasLoader. It sets ready only once
 * the view has been wired to the loader. Until then, most lifecycle methods log a message instead
 * of acting. Render-side events and loader results funnel through dispatchEffectEvent, which
 * forwards each event to the event listener and converts lifecycle events into monitor reports.
 * Events sent from script are split in sendJsEvent: lifecycle names are dispatched locally, and
 * all other names are forwarded through getRenderInfo.
 */
package com.sankuai.waimai.irmo.render.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.singleton.ContextHolder;
import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.canvas.container.CanvasEventReceiver;
import com.sankuai.waimai.irmo.canvas.container.InfiniteCanvasLoader;
import com.sankuai.waimai.irmo.canvas.container.RenderHost;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.CanvasLayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.utils.InfLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CanvasEngine extends BaseRenderEngine implements CanvasEventReceiver, RenderHost {

    /**
     * Notifies the listener first and the monitor second, so listener delivery still happens
     * without a monitor. Failures read "error_code" and "_error_msg", while exceptions read
     * "error_msg". String.valueOf turns a missing key into the text "null" rather than a null
     * reference; for example, a failure map with only a message reports the code as "null".
     */
    final void dispatchEffectEvent(@NonNull EffectEvent effectEvent, @Nullable Map<String, Object> map) {
        if (eventListener != null) {
            ((BaseRenderEngine.EventProxy) eventListener).onEvent(effectEvent, map);
        }

        if (monitor == null) {
            return;
        }
        if (effectEvent == EffectEvent.effect_start) {
            monitor.reportStart(true);
        } else if (effectEvent == EffectEvent.effect_failed) {
            String error_msg = null;
            String error_code = null;
            if (map != null) {
                error_code = String.valueOf(map.get("error_code"));
                error_msg = String.valueOf(map.get("_error_msg"));
            }
            monitor.reportFailure(error_code, error_msg);
        } else if (effectEvent == EffectEvent.effect_finished) {
            monitor.reportFinished();
        } else if (effectEvent == EffectEvent.effect_stop) {
            monitor.reportStop();
        } else if (effectEvent == EffectEvent.effect_prepared) {
            monitor.reportPrepared();
        } else if (effectEvent == EffectEvent.effect_exception) {
            // only the first two script exceptions are reported
            if (errorCount < 2) {
                // errorCount is set only by the constructor and is not reset by bindLayer, so the
                // limit of two applies over the whole life of this engine.
                errorCount++;
                String error_msg = null;
                if (map != null) {
                    error_msg = String.valueOf(map.get("error_msg"));
                }
                monitor.reportFailure("js", error_msg);
            }
        }
    }

    @Override
    public final void sendEvent(String eventName, Map<String, Object> eventParams) {
        if ("show".equals(eventName)) {
            if (ready && canvasView != null) {
                canvasView.start();
            } else {
                InfLogger.log("IrmoCanvasEngine show failed, not inited");
            }
        } else if ("hide".equals(eventName)) {
            if (ready && canvasView != null) {
                canvasView.release();
            } else {
                InfLogger.log("IrmoCanvasEngine hide failed, not inited");
            }
        } else if ("sendEvent".equals(eventName)) {
            // Both keys must be present and the inner name must be a String; otherwise the event
            // is dropped without logging.
            if (eventParams == null || !eventParams.containsKey("eventName") || !eventParams.containsKey("eventParams")) {
                return;
            }
            Object eve = eventParams.get("eventName");
            if (!(eve instanceof String)) {
                return;
            }
            // The parameter is reused to hold the inner name, so the message goes out under the
            // name supplied in the params, not under "sendEvent".
            eventName = (String) eve;
            Object eventParamObj = eventParams.get("eventParams");
            if (ready) {
                canvasView.sendMessage(eventName, eventParamObj);
            }

        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    @NonNull
    public final List<? extends View> getViews() {
        // Returns a new one-element list holding the root layout; the canvas view is reached only
        // through that layout.
        ArrayList<FrameLayout> arrayList = new ArrayList<>();
        arrayList.add(rootLayout);
        return arrayList;
    }

    @Override
    public final void bindLayer(@NonNull LayerConfig layerConfig, View view) {
        super.bindLayer(layerConfig, view);

        // Cleared first so that lifecycle calls made while the new views are being built are
        // ignored until wiring finishes.
        ready = false;
        rootLayout = new FrameLayout(ContextHolder.getContext());
        // -1 is MATCH_PARENT for both width and height, so the canvas fills the root layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(layoutParams);

        canvasView = new CanvasView(ContextHolder.getContext());
        rootLayout.addView(canvasView, layoutParams);

        if (layerConfig.config instanceof CanvasLayerConfig) {
            CanvasLayerConfig canvasLayerConfig = (CanvasLayerConfig) layerConfig.config;

            Context context = ContextHolder.getContext();
            // The loader receives the monitor so that it can report its own loading stages;
            // getMonitorTags exposes those stage names.
            canvasContainer = new InfiniteCanvasLoader(monitor);
            canvasContainer.setContext(context);
            // Without a host the scene is never passed to the loader, and no retry flag is added
            // to the monitor.
            if (getHost() != null) {
                String scene = getHost().getConfig().getScene();
                canvasContainer.setConfig(scene);
                if (monitor != null) {
                    monitor.addExtra("canvasRetryEnabled", canvasContainer.isSdkEnabled());
                }
            }
        }

        // ready becomes true only when a loader exists; a config that is not a CanvasLayerConfig
        // creates no loader.
        if (canvasView != null && canvasContainer != null) {
            // The callback routes load success and errors back to the monitor and to
            // dispatchEffectEvent.
            canvasView.initRenderDelegate(canvasContainer, new CanvasEngineCallback(this));
            if (canvasView.getRenderDelegate() != null) {
                canvasView.getRenderDelegate().setRenderHost(this);
            }
            // Registers this engine as the CanvasEventReceiver, so events from the canvas view
            // come back here.
            canvasView.setOnReceiveEventListener(this);
            ready = true;
        }
    }

    @Override
    public final void onPause() {
        if (ready && canvasView != null) {
            canvasView.sendMessage("pause", null);
        } else {
            InfLogger.log("IrmoCanvasEngine pause failed, not inited");
        }
    }

    @Override
    public final void prepare() {
        // When ready, calls destroy on the canvas view; the ready flag itself is left unchanged.
        if (ready && canvasView != null) {
            canvasView.destroy();
        }

    }

    @Override
    public final void onResume() {
        if (ready && canvasView != null) {
            canvasView.sendMessage("resume", null);
        } else {
            InfLogger.log("IrmoCanvasEngine resume failed, not inited");
        }
    }

    @Override
    public final void applyParams(EngineParams engineStartCallback) {
        // Shows the view and reports true to the callback with the current layer; when not ready,
        // it reports false instead.
        if (ready && canvasView != null) {
            canvasView.show();
            if (engineStartCallback != null) {
                engineStartCallback.onResult(layer, true);
            }
        } else {
            InfLogger.log("IrmoCanvasEngine start failed, not inited");
            if (engineStartCallback != null) {
                engineStartCallback.onResult(layer, false);
            }
        }
    }

    @Override
    public final void onActivityPaused() {
        // Removes the view from the root while the activity is paused, and only when the root is
        // its current parent. These two activity hooks do not check ready.
        if (canvasView.getParent() == rootLayout) {
            rootLayout.removeView(canvasView);
        }
        canvasView.pause();
    }

    @Override
    public final void onActivityResumed() {
        // Re-adds the view with match-parent params only when it has no parent, so repeated
        // resumes do not add it twice.
        if (canvasView.getParent() == null) {
            rootLayout.addView(canvasView, new ViewGroup.LayoutParams(-1, -1));
        }
        canvasView.resume();
    }

    @Override
    public final void onStop() {
        if (ready && canvasView != null) {
            canvasView.hide();
        } else {
            InfLogger.log("IrmoCanvasEngine stop failed, not inited");
        }
    }

    public final void reportError(String error_msg) {
        // Builds a map with code -1 and the message under both keys and dispatches it as an
        // exception, so it counts toward the two-report limit and reaches the monitor with code
        // "js".
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_code", -1);
        map.put("error_msg", error_msg);
        map.put("_error_msg", error_msg);
        dispatchEffectEvent(EffectEvent.effect_exception, map);
    }

    @Override
    public final void release() {
        // The base release runs only on this branch; if the engine never became ready,
        // super.release is not called.
        if (ready && canvasView != null) {
            canvasView.stop();
            super.release();
        } else {
            InfLogger.log("IrmoCanvasEngine release failed, not inited");
        }

    }

    @Override
    @NonNull
    public final List<String> getMonitorTags() {
        return InfiniteCanvasLoader.getStages();
    }

    public final void sendJsEvent(String eventName, JSONObject paramsJson) {
        int logLevel = LogConfig.level;
        // fromName maps the raw name to an EffectEvent; names that match none of the five
        // lifecycle events take the forwarding branch.
        EffectEvent event = EffectEvent.fromName(eventName);

        // lifecycle events go to the listener and monitor, everything else is forwarded to the script side
        if (event == EffectEvent.effect_start || event == EffectEvent.effect_stop || event == EffectEvent.effect_failed || event == EffectEvent.effect_finished || event == EffectEvent.effect_prepared) {
            dispatchEffectEvent(event, JsonUtil.jsonObjectToMap(paramsJson));
        } else {
            JsEventSender jsEventSender = getRenderInfo();
            if (jsEventSender != null) {
                try {
                    // If the params cannot be converted, the JSONException is caught and the event
                    // is not forwarded.
                    jsEventSender.sendEvent(eventName, JsonUtil.toMap(paramsJson));
                } catch (JSONException e) {
                    e.getMessage();
                    int errorLogLevel = LogConfig.level;
                }
            }
        }
    }

    /**
     * The engine starts not ready with no exceptions counted; bindLayer must run before the engine
     * can act.
     */
    public CanvasEngine(EffectRenderer engineEventListener, EngineReporter engineReporter, EngineStartCallback renderSession) {
        super(engineEventListener, engineReporter, renderSession);
        ready = false;
        errorCount = 0;
    }

    private FrameLayout rootLayout;
    private CanvasView canvasView;
    private InfiniteCanvasLoader canvasContainer;
    /**
     * volatile, so a value set in bindLayer is visible to lifecycle calls made on other threads.
     */
    private volatile boolean ready;
    private int errorCount;
}
