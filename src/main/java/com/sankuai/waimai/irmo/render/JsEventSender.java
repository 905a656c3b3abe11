package com.sankuai.waimai.irmo.render;

/**
 * The script side of an effect view, as its render engines see it.
 */
public interface JsEventSender {

    float[] getTransform();

    float[] getCornerRadii();
}
