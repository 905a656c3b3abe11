package com.sankuai.waimai.machpro.animator;

import com.sankuai.waimai.machpro.bridge.MPJSCallBack;

/**
 * A JS animation-frame callback waiting for the next frame, under its frame id.
 */
public final class PendingCallback {
    public int frameId;
    public MPJSCallBack callback;

    public PendingCallback(int frameId, MPJSCallBack callback) {
        this.frameId = frameId;
        this.callback = callback;
    }
}
