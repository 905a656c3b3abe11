/*
 * Builds one JSON request and sends it to another page's IMSIInvoker, either with a callback or
 * synchronously for a string result. Both public entry points share buildRequest, so the request
 * shape stays the same for both. When a child page is given, it may rename the API before the
 * call.
 */
package com.meituan.msi.container.nested.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.container.nested.api.IMSINestedChildPage;

import java.util.Map;

/**
 * Calls an API of another page's portal (a parent or a child page) through its invoker, as a
 * request {"name", "scope", "args", "innerArgs"}.
 */
public class InvokerHelper {

    /**
     * Builds {"name", "scope":"default", "args", "innerArgs"}. A null params becomes an empty args
     * object, and innerArgs is left out when extraParams is null or empty. Each extra key and
     * value is stringified with String.valueOf, so {1: true, "k": null} becomes
     * {"1":"true","k":"null"}. nativeStartTime is stamped when the request is built.
     */
    static StringRequestData buildRequest(@Nullable IMSINestedChildPage page, @NonNull String api,
                                          @Nullable JsonObject params, @Nullable Map<?, ?> extraParams) {
        JsonObject request = new JsonObject();
        // A child page may map the API name to its own event name; with no page, the name goes out
        // unchanged.
        String name = page == null ? api : page.replaceEventName(api);
        request.addProperty("name", name);
        request.addProperty("scope", "default");
        request.add("args", params == null ? new JsonObject() : params);
        if (extraParams != null && !extraParams.isEmpty()) {
            JsonObject inner = new JsonObject();
            for (Map.Entry<?, ?> entry : extraParams.entrySet()) {
                inner.addProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            request.add("innerArgs", inner);
        }
        return new StringRequestData.Builder().requestData(request.toString())
                .nativeStartTime(System.currentTimeMillis()).build();
    }

    /**
     * Asynchronous form: the invoker answers through callback. invoker itself is not null-checked.
     */
    public static void callInvoker(@Nullable IMSINestedChildPage page, IMSIInvoker invoker, @NonNull String api,
                                   @Nullable JsonObject params, ApiCallback callback, @Nullable Map<?, ?> extraParams) {
        invoker.invokeApi(buildRequest(page, api, params, extraParams), callback);
    }

    /**
     * Synchronous form: returns the invoker's raw response string, which ProtocolParser can read.
     */
    public static String callInvokerSync(@Nullable IMSINestedChildPage page, IMSIInvoker invoker, @NonNull String api,
                                         @Nullable JsonObject params, @Nullable Map<?, ?> extraParams) {
        return invoker.invokeApiSync(buildRequest(page, api, params, extraParams));
    }
}
