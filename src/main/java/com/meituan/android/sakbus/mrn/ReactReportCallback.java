/*
 * Receives a bus component's render outcome and forwards it to JavaScript as a render-finish or
 * error event for the given instance id. It also reports the outcome together with the time
 * elapsed since startTime. onResult treats code 200 as success and any other code as a biz-stage
 * failure, while onError reports a kernel-stage failure. Both reports carry the trace, service and
 * component ids. They also carry the service's bizName and bizScene when the router holds BizInfo
 * for the service id.
 */
package com.meituan.android.sakbus.mrn;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.sakbus.service.BizInfo;
import com.meituan.android.sakbus.service.BusRouter;
import com.meituan.android.sakbus.service.ResultCallback;
import com.meituan.android.sakbus.utils.BusReporter;

public final class ReactReportCallback implements ResultCallback {

    private final ReactContext reactContext;

    private final int instanceId;

    private final String componentName;

    private final String serviceId;

    private final String traceId;

    private final long startTime;

    /**
     * Only onResult sets this flag, and onError reports it. An error that comes after a result
     * therefore reports isTTI true, and one before any result reports false.
     */
    private boolean ttiReached;

    public ReactReportCallback(ReactContext context, int instanceId, String componentName,
                               String serviceId, String traceId, long startTime) {
        this.reactContext = context;
        this.instanceId = instanceId;
        this.componentName = componentName;
        this.serviceId = serviceId;
        this.traceId = traceId;
        this.startTime = startTime;
    }

    @Override
    public final void onResult(int code, String message) {
        ttiReached = true;
        // Only code 200 counts as success; e.g. code 404 dispatches an unsuccessful
        // RenderFinishEvent and reports status 0 with errorStage biz and errorCode 404.
        boolean success = code == 200;
        // Milliseconds since the constructor's start time, e.g. start 1000 and now 1350 gives
        // 350.0.
        float duration = System.currentTimeMillis() - startTime;
        reactContext.getNativeModule(UIManagerModule.class)
                .getEventDispatcher()
                .dispatchEvent(new BusReactComponent.RenderFinishEvent(instanceId, success, message));

        MapBuilder.Builder<String, Object> eventInfo = MapBuilder.builder();
        eventInfo.put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("componentName", componentName)
                .put("isTTI", ttiReached)
                .put("duration", duration);
        if (success) {
            eventInfo.put("status", 1);
        } else {
            eventInfo.put("status", 0)
                    .put("errorStage", "biz")
                    .put("errorCode", code)
                    .put("errorMessage", message);
        }
        // The biz fields are left out when the service id is empty or was never registered.
        BizInfo bizInfo = BusRouter.getInstance().getBizInfo(serviceId);
        if (bizInfo != null) {
            eventInfo.put("bizName", bizInfo.bizName)
                    .put("bizScene", bizInfo.bizScene);
        }
        BusReporter.report(reactContext, eventInfo.build(), duration);
    }

    @Override
    public final void onError(String code, String message) {
        // The error event carries stage kernel and passes the string code through unchanged.
        reactContext.getNativeModule(UIManagerModule.class)
                .getEventDispatcher()
                .dispatchEvent(new BusReactComponent.ErrorEvent2(instanceId, "kernel", code, message));

        float duration = System.currentTimeMillis() - startTime;
        MapBuilder.Builder<String, Object> eventInfo = MapBuilder.builder();
        eventInfo.put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("componentName", componentName)
                .put("status", 0)
                .put("errorStage", "kernel")
                .put("errorCode", code)
                .put("errorMessage", message)
                .put("isTTI", ttiReached)
                .put("duration", duration);
        BizInfo bizInfo = BusRouter.getInstance().getBizInfo(serviceId);
        if (bizInfo != null) {
            eventInfo.put("bizName", bizInfo.bizName)
                    .put("bizScene", bizInfo.bizScene);
        }
        BusReporter.report(reactContext, eventInfo.build(), duration);
    }

    /**
     * Returns the React context's base context rather than the React context itself.
     */
    public final Context getContext() {
        return reactContext.getBaseContext();
    }

    public final String getComponentName() {
        return componentName;
    }

    public final String getServiceId() {
        return serviceId;
    }

    public final String getTraceId() {
        return traceId;
    }
}
