package com.meituan.android.neohybrid.protocol.services;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;

/**
 * Requests a container's page makes through the app's network: a GET, or a POST sent as a form
 * or as JSON by its content type.
 */
public interface NetworkService {

    void fetch(ContainerContext context, String url, JsonObject headers, Callback<ResponseBody> callback);

    void submit(ContainerContext context, String url, JsonObject headers, JsonObject body, Callback<ResponseBody> callback);
}
