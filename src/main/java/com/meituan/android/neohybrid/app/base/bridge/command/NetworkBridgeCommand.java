/*
 * Sends a network request for the page and answers 201 "pending" at once, delivering the response
 * later through sendResult. A fresh trace id is added to the headers and also keys an attribute in
 * the app holder. The failure, success and error-status paths each remove that attribute. On
 * success, if its value is a JSON element, it is attached to the body as neo_response_headers.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meituan.android.neohybrid.app.base.service.NetworkServiceImpl;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.NetworkService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.meituan.android.neohybrid.protocol.utils.TraceUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * neo network
 */
public class NetworkBridgeCommand extends NeoBridge {

    @NonNull
    @Override
    public final String getAction() {
        return "network";
    }

    @Override
    protected final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        // path is required; headers and params fall back to empty objects when missing or not
        // objects.
        String path = inputParams.get("path").getAsString();
        JsonObject headerMap = inputParams.has("headers") && inputParams.get("headers").isJsonObject()
                ? inputParams.getAsJsonObject("headers") : new JsonObject();
        JsonObject paramMap = inputParams.has("params") && inputParams.get("params").isJsonObject()
                ? inputParams.getAsJsonObject("params") : new JsonObject();
        String traceId = TraceUtils.generateTraceId();
        headerMap.addProperty("neo_request_trace_id", traceId);
        // The service comes from the global runtime context and must be a NetworkServiceImpl for
        // the submit cast below.
        NetworkService networkService = NeoRuntime.getRuntimeContext().getServiceManager().getNetworkService();
        Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
            @Override
            public final void onFailure(Call<ResponseBody> call, Throwable t) {
                wrapper.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                // Transport failures become 502 with the throwable's message and an empty body.
                sendResult(502, t.getMessage(), new JsonObject());
            }

            @Override
            public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    onResponse(response);
                } catch (IOException | JsonParseException e) {
                    sendResult(502, e.getMessage(), new JsonObject());
                }
            }

            private void onResponse(Response<ResponseBody> response) throws IOException {
                // Only HTTP 200 counts as success; the body is parsed as a JSON object, and an
                // empty body, for which Gson returns null, becomes an empty object.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Object headObj = wrapper.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                    JsonObject bodyMap = GsonProvider.getGson().fromJson(response.body().string(), JsonObject.class);
                    if (bodyMap == null) {
                        bodyMap = new JsonObject();
                    }
                    if (headObj instanceof JsonElement) {
                        bodyMap.add("neo_response_headers", (JsonElement) headObj);
                    }
                    sendResult(200, "", bodyMap);
                } else {
                    // Other status codes send 502 with the HTTP message and the error body parsed
                    // by MapUtils, or an empty object when there is no body.
                    wrapper.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                    sendResult(502, response.message() == null ? "" : response.message(),
                            response.body() == null ? new JsonObject() : MapUtils.parseJsonObject(response.body().string()));
                }
            }
        };

        ((NetworkServiceImpl) networkService).submit(wrapper, path, headerMap, paramMap, responseCallback);

        // async continuation
        return buildResult(201, "pending", new JsonObject());
    }
}
