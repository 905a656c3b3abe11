package com.sankuai.waimai.irmo.render;

import java.util.Map;

/**
 * The script side of an effect view, as its render engines see it.
 */
public interface JsEventSender {

    float[] getTransform();

    float[] getCornerRadii();

    /** Sends an event to the script side. */
    void sendEvent(String eventName, Map<String, Object> params);
}
