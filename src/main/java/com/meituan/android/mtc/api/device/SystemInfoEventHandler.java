/*
 * Answers the getSystemInfo and getSystemInfoSync events the same way, replying with one
 * MTCPayloadSystemInfo per apiName that is built once from the application Context and then reused
 * through SystemInfoCache.
 */
package com.meituan.android.mtc.api.device;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.AppContextHolder;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;

import java.util.Objects;

public final class SystemInfoEventHandler extends AbstractApi {


    public SystemInfoEventHandler(String appId) {
        super(appId);
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        return new String[]{"getSystemInfo", "getSystemInfoSync"};
    }

    @Override
    protected final MTCEvent buildEvent(@NonNull String eventName, @NonNull String data) {
        // eventName is only null-checked here; the event itself is parsed from data alone.
        Objects.requireNonNull(eventName);
        return parseEvent(data);
    }

    @Override
    protected final void onInvoke(@NonNull String eventName, @NonNull MTCEvent event) {
        // Any other event name falls through with no reply.
        switch (eventName) {
            case "getSystemInfo":
            case "getSystemInfoSync":
                // Built from the device on the first call, then served from the cache.
                MTCPayloadSystemInfo systemInfo = SystemInfoCache.getInstance().getSystemInfo(apiName);
                // The lookup and the put are separate steps, so concurrent first calls may each
                // build a payload; the later put wins.
                if (systemInfo == null) {
                    systemInfo = MTCPayloadSystemInfo.create(AppContextHolder.getInstance().getContext(), apiName);
                    SystemInfoCache.getInstance().putSystemInfo(apiName, systemInfo);
                }
                MTCEvent<MTCPayloadSystemInfo> response = new MTCEvent<>(eventName, event.callbackId, systemInfo, true);
                respondFailure(event, response);
                break;
        }
    }
}
