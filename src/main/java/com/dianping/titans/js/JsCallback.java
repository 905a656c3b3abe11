package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * Receives the result of one bridge call.
 */
public interface JsCallback {
    void jsCallback(JSONObject jsonObject);
}
