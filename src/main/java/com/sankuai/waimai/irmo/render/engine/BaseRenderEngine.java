/*
 * Shared base for render engines: it stores the bound layer, its effect type and the host, and
 * turns the numeric codes passed to dispatchAction into lifecycle calls that subclasses implement.
 * Events go through a proxy that stamps each one with the current effect type before passing it to
 * the renderer given at construction. bindLayer may also create a render monitor, which release
 * tears down, so a subclass that overrides release has to call the super method.
 */
package com.sankuai.waimai.irmo.render.engine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.RenderHost;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.monitor.RenderMonitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRenderEngine implements RenderEngine {

    protected LayerConfig layer;
    protected int effectType;
    protected RenderHost host;

    @CallSuper
    public void release() {
        if (monitor != null) {
            monitor.release();
        }
    }

    protected EffectRenderer eventListener;

    protected EngineReporter container;

    protected EngineStartCallback config;
    protected RenderMonitor monitor;

    public BaseRenderEngine(EffectRenderer effectRenderer, EngineReporter r, EngineStartCallback c) {
        if (effectRenderer != null) {
            // When the renderer is null no proxy is made, and eventListener stays null for
            // subclasses to check.
            eventListener = new EventProxy() {
                @Override
                public final void onEvent(@NonNull EffectEvent event, @Nullable Map<String, Object> extras) {
                    // A map from the caller is changed in place, and a null map is replaced so the
                    // effect type can still be added.
                    if (extras == null) {
                        extras = new HashMap<>();
                    }
                    // effectType is read when the event fires, not when the proxy is built, so
                    // events sent before bindLayer carry 0.
                    extras.put("effect_type", effectType);
                    effectRenderer.onEvent(event, extras);
                }
            };
        }
        container = r;
        config = c;
    }

    @Override
    public void bindLayer(@NonNull LayerConfig layerConfig, View view) {
        layer = layerConfig;
        effectType = layerConfig.effectType;
        // The monitor is built at most once per engine, and only when a reporter was supplied and
        // shouldMonitor accepts the effect type. Binding a second layer keeps the first monitor
        // and its tags.
        if (monitor == null && container != null) {
            if (RenderMonitor.shouldMonitor(effectType)) {
                monitor = new RenderMonitor(container);
                monitor.addTag("effectType", effectType);
                monitor.setEffectType(effectType);
                // getMonitorTags runs during bindLayer, so an override must work before the engine
                // has started.
                monitor.setMonitorTags(getMonitorTags());
            }
        }
    }

    @NonNull
    public List<String> getMonitorTags() {
        return Collections.emptyList();
    }


    @Override
    public final void dispatchAction(int type, EngineParams params) {
        // Codes 0 to 4 map to start, params, pause, resume and stop in that order. Any other code,
        // such as 7, is silently ignored.
        switch (type) {
            case 0:
                onStart();
                break;
            case 1:
                applyParams(params);
                break;
            case 2:
                onPause();
                break;
            case 3:
                onResume();
                break;
            case 4:
                onStop();
                break;
            default:
                break;
        }
    }

    public abstract void applyParams(EngineParams params);

    public void onStop() {

    }

    protected final @Nullable
    JsEventSender getRenderInfo() {
        // Returns null until setHost has been called with a non-null host.
        return host == null ? null : host.getEventSender();
    }


    public void onCreate() {

    }

    public abstract void onStart();

    public void onResume() {

    }

    public abstract void onPause();

    @Override
    public final void setHost(RenderHost host) {
        this.host = host;
    }

    public final RenderHost getHost() {
        return host;
    }

    @Override
    public boolean isActive() {
        // Engines report inactive unless a subclass overrides this.
        return false;
    }

    /**
     * The listener that the engine sends its events through; it adds the effect type.
     */
    public abstract static class EventProxy implements EffectRenderer {
    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> argv) {
        // default impl do nothing.
    }
}
