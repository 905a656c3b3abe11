package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCEvent;

/**
 * Sends the answer of an asynchronous call to the canvas's JS (the instance id names it).
 */
public class AsyncApiCallback extends ApiCallback {

    public AsyncApiCallback(String instanceId) {
        this.jsFunction = instanceId;
    }

    @Override
    public void onSuccess(@NonNull MTCEvent<?> response) {
        sendToJs(response);
    }

    @Override
    public void onFailure(@NonNull MTCEvent<?> response) {
        sendToJs(response);
    }
}
