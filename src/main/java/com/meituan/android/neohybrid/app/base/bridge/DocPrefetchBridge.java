/*
 * Hands the page document data prefetched for a URL, found in the container's shared store under a
 * key built from that URL. Stored data is returned at once. Otherwise a callback is stored under a
 * matching key and the bridge answers 201 "pending", sending the real result when that callback is
 * invoked.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.callback.ResultCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerHandle;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;

/**
 * Doc预请求Bridge。
 */
public class DocPrefetchBridge extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "doc_prefetch_nsf";
    }

    @Override
    protected final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        // A missing or empty doc_prefetch_url gives a bad-request result before the container is
        // touched.
        String docPrefetchUrl = MapUtils.getString(inputParams, "doc_prefetch_url", "");
        if (TextUtils.isEmpty(docPrefetchUrl)) {
            return buildBadRequest();
        }
        ContainerHandle containerHandle = wrapper.getHandle();
        String dataKey = "doc_prefetch_data_" + docPrefetchUrl;
        ContainerHost containerHost = (ContainerHost) containerHandle;
        //响应结果的数据结构：code，message，data
        Object data = containerHost.get(dataKey);

        // Stored data must be an object with code, message and data; anything else, including
        // null, falls through to registering the callback. A missing code becomes 502.
        if (data instanceof JsonObject) {
            // 已存在返回结果
            JsonObject responseData = (JsonObject) data;
            // The data is marked as prepared here and as not prepared in the callback path.
            putPrefetchOptions(responseData, Boolean.TRUE);
            return buildResult(
                    MapUtils.getInt(responseData, "code", 502),
                    MapUtils.getString(responseData, "message", ""),
                    MapUtils.getJsonObject(responseData, new JsonObject())
            );
        }
        // 非结果，注册结果回调 callback
        containerHost.put("doc_prefetch_callback_" + docPrefetchUrl, (ResultCallback) o -> {
            // 设置 options
            JsonObject responseData = o;
            putPrefetchOptions(responseData, Boolean.FALSE);
            sendResult(
                    MapUtils.getInt(responseData, "code", 502),
                    MapUtils.getString(responseData, "message", ""),
                    MapUtils.getJsonObject(responseData, new JsonObject()));
        });
        return buildResult(201, "pending", null);

    }

    /**
     * Replaces the response's options with a new object holding only neo_network_duration, carried
     * over with "0" as the default, and the is_prepared_data flag; any other keys in the old
     * options are dropped.
     */
    private void putPrefetchOptions(JsonObject responseData, Boolean isPrepared) {
        MapUtils.MapBuilder builder = new MapUtils.MapBuilder();
        builder.put("neo_network_duration", MapUtils.getString(
                responseData.getAsJsonObject("options"), "neo_network_duration", "0"));
        builder.put("is_prepared_data", isPrepared);
        responseData.add("options", builder.build());
    }
}
