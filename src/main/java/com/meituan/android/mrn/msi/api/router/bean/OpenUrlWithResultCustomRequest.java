package com.meituan.android.mrn.msi.api.router.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * Arguments of openUrlWithResultCustom and redirectTo: the page URL, the params handed to the
 * page and the open options (action, className, isForResult, requestCode...).
 */
@Keep
public class OpenUrlWithResultCustomRequest {
    public String url;
    public JsonObject params;
    public JsonObject options;

    @Override
    public String toString() {
        return "OpenUrlWithResultCustomRequest{url='" + url + "', params=" + params + ", options=" + options + '}';
    }
}
