package com.sankuai.waimai.irmo.render;

/**
 * The view that hosts a render engine and hands it the script side's sender.
 */
public interface RenderHost {

    JsEventSender getEventSender();

    /** The effect view's attributes. */
    EngineStartCallback getConfig();
}
