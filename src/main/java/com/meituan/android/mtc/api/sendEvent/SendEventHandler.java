/*
 * Handles the "sendEvent" API by forwarding a named event and its business parameters to a
 * listener. buildEvent turns the JSON param into an event carrying a send-event payload. onInvoke
 * parses the payload's bizParams into a JSONObject and passes it, with the event name, to the
 * listener given through setCanvasInstance. Until a listener is set, or when the payload or its
 * event name is null, invocation does nothing and sends no response.
 */
package com.meituan.android.mtc.api.sendEvent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sendEvent 的处理
 */
public final class SendEventHandler extends AbstractApi {

    public SendEventHandler(String apiName) {
        super(apiName);
    }

    @Override
    @NonNull
    public final String[] getEventNames() {
        return new String[]{"sendEvent"};
    }

    @Override
    protected final void onInvoke(@NonNull String atomEventName, @NonNull MTCEvent<?> event) {
        MTCSendEventPayload payload = (MTCSendEventPayload) event.payload;
        // Returns silently: unlike other handlers, no failure is reported to the caller here.
        if (canvasInstance == null || payload == null || payload.eventName == null) {
            return;
        }

        try {
            JSONObject evmValue;
            // A null or empty bizParams becomes an empty JSONObject, so the listener always
            // receives a non-null object.
            if (!TextUtils.isEmpty(payload.bizParams)) {
                evmValue = new JSONObject(payload.bizParams);
            } else {
                evmValue = new JSONObject();
            }
            canvasInstance.dispatchToRender(payload.eventName, evmValue);
        } catch (JSONException e) {
            LogUtils.logError("SendEventApiHandle", e);
        }
    }

    @Nullable
    @Override
    protected final MTCEvent<MTCBasePayload> buildEvent(@NonNull String atomEventName, @NonNull String param) {
        try {
            // Any parse failure, including malformed JSON, yields null instead of throwing.
            return new Gson().fromJson(param, new SendEventTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stays null until setCanvasInstance is called.
     */
    private SendEventListener canvasInstance = null;

    public final void setCanvasInstance(SendEventListener canvasInstance) {
        this.canvasInstance = canvasInstance;
    }
}
