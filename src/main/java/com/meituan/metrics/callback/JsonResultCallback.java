/*
 * ResponseCallback whose getJsonResult returns one JSONObject, created empty when the callback is
 * constructed, on every call.
 */
package com.meituan.metrics.callback;

import com.meituan.android.mss.net.ResponseCallback;

import org.json.JSONObject;

public final class JsonResultCallback extends ResponseCallback {

    private JSONObject responseJson = new JSONObject();

    @Override
    public final JSONObject getJsonResult() {
        return responseJson;
    }
}
