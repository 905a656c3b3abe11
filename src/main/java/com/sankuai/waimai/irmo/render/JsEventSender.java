package com.sankuai.waimai.irmo.render;

import java.util.Map;

/**
 * The script side of an effect view, as its render engines see it.
 */
public interface JsEventSender {

    float[] getTransform();

    /** The view's corner radii, or null when it has none. */
    default float[] getCornerRadii() {
        return null;
    }

    /** Sends an event to the script side. */
    void sendEvent(String eventName, Map<String, Object> params);

    /** Hands each layer of the effect that names a target view to the binder with that view. */
    default void bindLayers(EffectData effect, LayerBinder binder) {
        // A sender without a view tree finds no target view and binds nothing.
    }
}
