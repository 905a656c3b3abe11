package com.sankuai.waimai.irmo.render;

import android.app.Activity;

/**
 * The view that hosts a render engine and hands it the script side's sender.
 */
public interface RenderHost {

    JsEventSender getEventSender();

    /** The effect view's attributes. */
    EngineStartCallback getConfig();

    /** The activity the effect view is in, or null when it is not known. */
    default Activity getActivity() {
        return null;
    }
}
