package com.meituan.android.rn.ext.components.msi;

import org.json.JSONObject;

/**
 * Calls MSI APIs for JS, with the API request as JSON text.
 */
public interface IMsiCall {
    /** The result of an asynchronous call. */
    interface Callback {
        void onSuccess(JSONObject result);

        void onError(String name, int errorCode, JSONObject error);
    }

    void invokeAsync(String request, Callback callback);

    String invokeSync(String request);
}
