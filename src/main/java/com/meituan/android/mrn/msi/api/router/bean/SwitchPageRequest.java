package com.meituan.android.mrn.msi.api.router.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * Arguments of switchPage: the open page's id (or its URL), and the params and options handed on.
 */
@Keep
public class SwitchPageRequest {
    public String id;
    public String url;
    public JsonObject params;
    public JsonObject options;

    @Override
    public String toString() {
        return "SwitchPageRequest{id='" + id + "', url='" + url + "', params=" + params + ", options=" + options + '}';
    }
}
