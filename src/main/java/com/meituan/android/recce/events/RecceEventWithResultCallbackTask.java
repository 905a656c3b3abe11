/*
 * Runnable that dispatchRecceEventAsync runs on the event executor. It calls the context's host
 * interface with recceEventWithResult, using the event's delivery type, name and data. It then
 * posts a ResultCallbackTask through RecceReportSwitch, so the callback is run by what post
 * schedules rather than on the executor thread.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.utils.RecceReportSwitch;

final class RecceEventWithResultCallbackTask implements Runnable {

    private final RecceContext runtimeContext;
    private final RecceEvent event;
    private final RecceResultCallback callback;

    private RecceEventWithResultCallbackTask(
            RecceContext runtimeContext,
            RecceEvent event,
            RecceResultCallback callback) {
        this.runtimeContext = runtimeContext;
        this.event = event;
        this.callback = callback;
    }

    public static Runnable create(RecceContext runtimeContext,
                                  RecceEvent event,
                                  RecceResultCallback callback) {
        return new RecceEventWithResultCallbackTask(runtimeContext, event, callback);
    }

    @Override
    public void run() {
        RecceContext recceContext = runtimeContext;
        RecceEvent event = this.event;
        RecceResultCallback callback = this.callback;
        // Read when the task runs rather than when it was created; a null host interface gives a
        // panic-error result.
        HostInterface hostInterface = recceContext.getHostInterface();
        RecceEventResult result = hostInterface != null ?
                hostInterface.recceEventWithResult(event.getDeliveryType(), event.name(), event.data()) :
                new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);

        // A null callback is handled by ResultCallbackTask, which then does nothing.
        RecceReportSwitch.post(ResultCallbackTask.create(callback, result));
    }
}
