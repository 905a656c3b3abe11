/*
 * Base for callbacks that deliver an API's response to JavaScript. Subclasses implement onSuccess
 * and onFailure and can call sendToJs, which serializes the event with this callback's own Gson
 * and passes it to NativeBridge with whatever jsFunction the subclass has set.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.mtc.NativeBridge;
import com.meituan.android.mtc.api.framework.MTCEvent;

/**
 * api 回调基类，持有需要回调的原生接口信息
 */

public abstract class ApiCallback {
    protected String jsFunction;
    private String callbackId;
    protected Gson gson = new Gson();

    public ApiCallback() {
    }

    public abstract void onSuccess(@NonNull MTCEvent<?> response);

    public abstract void onFailure(@NonNull MTCEvent<?> response);
    //回调调用
    protected final void sendToJs(@NonNull MTCEvent<?> response) {
        String event = response.toJson(this.gson);
        NativeBridge.getInstance().mtcExecuteJs(this.jsFunction, event);
    }

    protected final String getCallbackId() {
        return this.callbackId;
    }

    protected final void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
