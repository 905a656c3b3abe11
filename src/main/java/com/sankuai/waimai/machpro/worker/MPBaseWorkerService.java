package com.sankuai.waimai.machpro.worker;

import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.bridge.MPJSCallBack;

/**
 * A worker script's host: it takes what the worker's bridge hands on (events, callbacks to the
 * client page, subscriptions and bundle requests).
 */
public abstract class MPBaseWorkerService {

    public abstract void onReceiveEvent(String name, MachMap data);

    public abstract void emitEventToClient(String name, long objectRef);

    public abstract void invokeCallbackToClient(String callbackRef, long param);

    public abstract void subscribeEvent(String eventName);

    public abstract void unsubscribeEvent(String eventName);

    public abstract void requireSubBundleAsync(String bundleName, MPJSCallBack resultCallback);

    public abstract void requireMachProBundleAsync(String bundleName);
}
