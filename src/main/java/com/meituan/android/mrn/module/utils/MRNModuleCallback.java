package com.meituan.android.mrn.module.utils;

import org.json.JSONObject;

/**
 * The result of a request made for JS: the response, or an error code, cause and any response.
 */
public interface MRNModuleCallback {
    void onSuccessResult(JSONObject result);

    void onFailResult(String errorCode, Throwable throwable, JSONObject result);
}
