package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCEvent;

/**
 * Collects the answer of a synchronous call as the JSON string returned to JS.
 */
public class SyncApiCallback extends ApiCallback {

    private volatile String result;

    public SyncApiCallback(String instanceId) {
        this.jsFunction = instanceId;
    }

    @Override
    public void onSuccess(@NonNull MTCEvent<?> response) {
        result = response.toJson(gson);
    }

    @Override
    public void onFailure(@NonNull MTCEvent<?> response) {
        result = response.toJson(gson);
    }

    public String getResult() {
        return result;
    }
}
