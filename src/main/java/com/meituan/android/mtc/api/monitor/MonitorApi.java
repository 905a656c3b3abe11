/*
 * Handles onMTCanvasEvent and offMTCanvasEvent by wrapping the raw argument string, unparsed, in a
 * payload with callback id -1. It echoes that same event back through respondFailure, so the
 * caller's onFailure receives its own request. buildEvent never returns null here.
 */
package com.meituan.android.mtc.api.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.log.LogUtils;

/*
自定义监控事件
*/
public final class MonitorApi extends AbstractApi {

    @Override
    public final String[] getEventNames() {
        return new String[]{"onMTCanvasEvent", "offMTCanvasEvent"};
    }

    public MonitorApi(String instanceId) {
        super(instanceId);
    }

    //这个事件直接通过失败消息返回给了web
    @Override
    protected final void onInvoke(@NonNull String eventName, @NonNull MTCEvent<?> context) {
        // Runs inside invoke on the caller's thread, after the callback was filed, so the lookup
        // finds it.
        this.respondFailure(context, context);
        LogUtils.logWarning("MTCCustomMonitorApi", eventName + " onInvoke success");
    }

    @Nullable
    @Override
    protected final MTCEvent buildEvent(@NonNull String eventName, @NonNull String args) {
        MTCOnMTCanvasPayload payload=new MTCOnMTCanvasPayload(apiName, args);
        return new MTCEvent<>(eventName, -1,payload,true);
    }

}
