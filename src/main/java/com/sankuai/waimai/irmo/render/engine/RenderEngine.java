/*
 * Contract for a render engine: it is given a host and a layer, is driven through numeric actions
 * and activity lifecycle callbacks, receives named events, exposes the views it draws into, and is
 * released at the end.
 */
package com.sankuai.waimai.irmo.render.engine;

import android.view.View;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.render.RenderHost;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

import java.util.List;
import java.util.Map;

/**
 * @Module: Irmo
 */
public interface RenderEngine {
    void prepare();

    void dispatchAction(int type, EngineParams params);

    void onActivityResumed();

    void onActivityPaused();

    void release();

    void setHost(RenderHost host);

    void bindLayer(@NonNull LayerConfig layerConfig, View view);

    void sendEvent(String eventName, Map<String, Object> params);

    @NonNull
    List<? extends View> getViews();

    boolean isActive();
}
