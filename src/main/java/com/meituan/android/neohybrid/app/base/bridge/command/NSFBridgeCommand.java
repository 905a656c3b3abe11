/*
 * Serves the page data fetched for an nsf path, but only for the path named in the "nsf" config.
 * Stored response data is returned at once. Otherwise a callback is stored and the bridge answers
 * 201 "pending". Network duration, the prepared flag and the data source are reported through
 * addOption rather than written into the response.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.callback.ResultCallback;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.container.ContainerHandle;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

import java.net.HttpURLConnection;

/**
 * nsf
 */
public class NSFBridgeCommand extends NeoBridge {
    @NonNull
    @Override
    public final String getAction() {
        return "nsf";
    }

    @Override
    protected final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        // A missing or JSON-null nsf_path yields null here and then 400.
        String nsfPath = inputParams.has("nsf_path") && !inputParams.get("nsf_path").isJsonNull()
                ? inputParams.get("nsf_path").getAsString() : null;
        if (TextUtils.isEmpty(nsfPath)) {
            return buildResult(400, "Bad Request", null);
        }
        // The config must be a non-null NSFConfig; an empty configured path gives 403 and a
        // different path gives 404.
        NSFConfig nsfConfig = (NSFConfig) wrapper.getConfigManager().getConfig("nsf");
        if (TextUtils.isEmpty(nsfConfig.getNsf())) {
            return buildResult(HttpURLConnection.HTTP_FORBIDDEN, "Forbidden", null);
        }
        if (!nsfPath.equals(nsfConfig.getNsf())) {
            return buildResult(HttpURLConnection.HTTP_NOT_FOUND, "Not Found", null);
        }
        ContainerHandle containerHandle = wrapper.getHandle();
        // Data and callback keys both end with the requested path, so the producer of the response
        // finds the callback by that same path.
        String nsfDataKey = "nsf_response_data_" + nsfPath;

        Object data = ((ContainerHost) containerHandle).get(nsfDataKey);

        if (data instanceof JsonObject) {
            JsonObject responseData = (JsonObject) data;
            putNsfOptions(responseData, Boolean.TRUE);
            Object[] result = toResponseArray(responseData);
            return buildResult((int) result[0], (String) result[1], (JsonObject) result[2]);
        }

        ((ContainerHost) wrapper.getHandle()).put("nsf_request_callback_" + nsfPath, (ResultCallback) o -> {
            JsonObject responseData = o;
            putNsfOptions(responseData, Boolean.FALSE);
            Object[] result = NSFBridgeCommand.this.toResponseArray(responseData);
            NSFBridgeCommand.this.sendResult((int) result[0], (String) result[1], (JsonObject) result[2]);
        });
        return buildResult(201, "pending", null);
    }

    /**
     * The response must contain an options object or this throws, and neo_network_duration must
     * parse as a long. Example: options {"neo_network_duration":"120"} adds network_duration 120,
     * the prepared flag and data_source "".
     */
    private void putNsfOptions(JsonObject responseData, Boolean isPred) {
        long duration = Long.parseLong(responseData.get("options").getAsJsonObject().has("neo_network_duration") ?
                responseData.get("options").getAsJsonObject().get("neo_network_duration").getAsString() : "0");
        addOption("network_duration", duration);
        addOption("is_prepared_data", isPred);
        String dataSource = responseData.get("options").getAsJsonObject().has("data_source") ?
                responseData.get("options").getAsJsonObject().get("data_source").getAsString() : "";
        addOption("data_source", dataSource);
    }

    private Object[] toResponseArray(JsonObject responseData) {
        // A missing code becomes 502, a non-primitive message is sent as its JSON text, and a
        // missing or non-object data becomes an empty object.
        int code = responseData.has("code") ? responseData.get("code").getAsInt() : 502;
        String message = responseData.has("message") && responseData.get("message") != null
                ? (responseData.get("message").isJsonPrimitive() ? responseData.get("message").getAsString() : responseData.get("message").toString()) : "";
        JsonObject data = responseData.has("data") && responseData.get("data").isJsonObject() ?
                responseData.getAsJsonObject("data") : new JsonObject();
        return new Object[]{code, message, data};
    }
}
