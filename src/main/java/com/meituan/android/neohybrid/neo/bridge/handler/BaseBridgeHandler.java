package com.meituan.android.neohybrid.neo.bridge.handler;

import com.meituan.android.neohybrid.neo.bridge.BridgeContext;

/**
 * A bridge action a page can call by its action name: handle gets the call's JSON payload and
 * returns the JSON answer, or null when the call failed.
 */
public abstract class BaseBridgeHandler {

    public abstract String getAction();

    public abstract String handle(BridgeContext bridgeContext, String data);
}
