/*
 * Bridge for a worker context. It extends MPBridge and forwards received events, event
 * subscriptions, client events and callbacks, and sub-bundle loading to the MPBaseWorkerService
 * given at construction. Screen and window sizes are read from DisplayUtils and converted from
 * pixels to dp. JS logs and exceptions go to the MPBridge implementations.
 */
package com.sankuai.waimai.machpro.bridge;

import androidx.annotation.Keep;

import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.util.DisplayUtils;
import com.sankuai.waimai.machpro.util.MPUtils;
import com.sankuai.waimai.machpro.worker.MPBaseWorkerService;

/**
 * worker侧的功能实现者
 */
@Keep
public class MPWorkerBridge extends MPBridge{
    /**
     * Target of every forwarding method here. None of them check it for null, so a non-null
     * service must be passed in.
     */
    private MPBaseWorkerService mWorkerService;

    public MPWorkerBridge(MPContext context, MPBaseWorkerService workerService) {
        super(context);
        this.mWorkerService = workerService;
    }

    @Override
    void onReceiveEvent(String name, MachMap data) {
        mWorkerService.onReceiveEvent(name, data);
    }

    void emitEventToClient(String name, long objectRef) {
        mWorkerService.emitEventToClient(name, objectRef);
    }


    void showWorkerJsLog(String log) {
        super.showJsLog(log);
    }

    @Override
    protected float getScreenWidth() {
        return MPUtils.pxToDp(DisplayUtils.getScreenWidth());
    }

    @Override
    protected float getScreenHeight() {
        return MPUtils.pxToDp(DisplayUtils.getScreenHeight());
    }

    @Override
    protected float getWindowWidth() {
        return MPUtils.pxToDp(DisplayUtils.getWindowWidth());
    }

    @Override
    protected float getWindowHeight() {
        return MPUtils.pxToDp(DisplayUtils.getWindowHeight());
    }


    /**
     * The callback reference string and the param value are passed to the worker service
     * unchanged.
     */
    void serviceInvokeCallbackToClient(String callbackRef, long param) {
        mWorkerService.invokeCallbackToClient(callbackRef, param);
    }

    @Override
    void throwJSException(String exception) {
        super.throwJSException(exception);
    }

    @Override
    void subscribeEvent(String eventName) {
        mWorkerService.subscribeEvent(eventName);
    }

    @Override
    void unsubscribeEvent(String eventName) {
        mWorkerService.unsubscribeEvent(eventName);
    }

    @Override
    protected void requireBundleAsync(String bundleName, MPJSCallBack resultCallback) {
        mWorkerService.requireSubBundleAsync(bundleName, resultCallback);
    }

    /**
     * A null map is ignored. Only the "bundle_name" entry is read, converted with
     * MPUtils.parseString and handed to the worker service.
     */
    void requireMachProBundleAsync(MachMap machMap) {
        if (machMap == null) {
            return;
        }

        String target_sub_bundle = MPUtils.parseString(machMap.get("bundle_name"));
        mWorkerService.requireMachProBundleAsync(target_sub_bundle);
    }
}
