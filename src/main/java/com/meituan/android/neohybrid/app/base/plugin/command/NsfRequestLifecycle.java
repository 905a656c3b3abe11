/*
 * Runs a container's NSF request when onNsfRequest fires and publishes the outcome. A preset
 * response in the config is sent at once. Otherwise the request goes out through the network
 * service with a fresh trace id, and its callback turns the result into a response. Every outcome
 * passes through sendNsfResponse, which stores a {code, message, options, data} object in the
 * ContainerHost and then hands it to any registered callback.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.NetworkServiceImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.callback.ResultCallback;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.services.CacheService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.protocol.utils.TraceUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.List;

/**
 * NSF 请求:结果写入容器并回调
 */
final class NsfRequestLifecycle extends ViewLifecycleAdapter {

    /**
     * Null options or data become empty objects, so both keys are always present. The response is
     * stored under "nsf_response_data_<nsf>" whether or not a callback exists yet under
     * "nsf_request_callback_<nsf>".
     */
    private void sendNsfResponse(ContainerContext containerContext, String nsf, int code, String message, JsonObject options, JsonObject data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        if (options == null) {
            response.add("options", new JsonObject());
        } else {
            response.add("options", options);
        }
        if (data == null) {
            response.add("data", new JsonObject());
        } else {
            response.add("data", data);
        }

        ((ContainerHost) containerContext.getContainerHandle()).put("nsf_response_data_" + nsf, response);

        Object callbackObject = ((ContainerHost) containerContext.getContainerHandle()).get("nsf_request_callback_" + nsf);
        if (callbackObject instanceof ResultCallback) {
            ((ResultCallback) callbackObject).callback(response);
        }
        containerContext.getFrameworkContext().getServiceManager().getLogger().log("#start nsf response", "NSFPlugin");
    }

    @Override
    public final void onNsfRequest(ContainerContext containerContext) {
        FrameworkContext frameworkContext = containerContext.getFrameworkContext();
        ConfigProvider configProvider = containerContext.getConfigProvider();
        NSFConfig nsfConfig = (NSFConfig) configProvider.getConfig("nsf");

        final String nsf = nsfConfig.getNsf();
        // Without an NSF name nothing is sent and no response is stored.
        if (TextUtils.isEmpty(nsf)) {
            return;
        }
        frameworkContext.getServiceManager().getLogger().log("#start nsf=" + nsf, "NSFPlugin");

        // A preset response skips the network: it is parsed as JSON and sent with code 200, an
        // empty message and data_source "preset".
        if (!TextUtils.isEmpty(nsfConfig.getNsfResponse())) {
            JsonObject data = GsonProvider.getGson().fromJson(nsfConfig.getNsfResponse(), JsonObject.class);
            JsonObject options = new JsonObject();
            options.addProperty("data_source", "preset");
            sendNsfResponse(containerContext, nsf, 200, "", options, data);
            return;
        }

        // Headers and params come from JSON strings in the config. An empty string yields an empty
        // object, and the trace id or the container_nsf flag is then added to it.
        JsonObject header = TextUtils.isEmpty(nsfConfig.getNsfHeaders()) ? new JsonObject()
                : GsonProvider.getGson().fromJson(nsfConfig.getNsfHeaders(), JsonObject.class);
        // The trace id goes into the request headers and also keys an app-holder attribute. Every
        // callback path removes that attribute once a response or failure arrives.
        final String traceId = TraceUtils.generateTraceId();
        header.addProperty("neo_request_trace_id", traceId);
        JsonObject params = TextUtils.isEmpty(nsfConfig.getNsfParams()) ? new JsonObject()
                : GsonProvider.getGson().fromJson(nsfConfig.getNsfParams(), JsonObject.class);
        // 定义 container_nsf
        params.addProperty("container_nsf", 1);

        CacheService optimizationService = frameworkContext.getServiceManager().getNetworkService();
        Callback callback = new Callback<ResponseBody>() {

            @Override
            public final void onFailure(Call<ResponseBody> call, Throwable th) {
                // The attribute is removed on failure too; a null throwable keeps the message
                // "failed".
                containerContext.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                String errorMsg = "failed";
                if (th != null) {
                    errorMsg = th.getMessage();
                }
                sendNsfResponse(containerContext, nsf, 502, errorMsg, null, null);
            }

            @Override
            public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int responseCode = response.code();
                String responseMessage = response.message();
                ResponseBody responseBody = response.body();
                if (responseCode == 200 && responseBody != null) {
                    JsonObject okData = null;
                    JsonObject okOptions = null;
                    try {
                        // Any exception here is swallowed and leaves okOptions null, so the code
                        // falls through to the 502 below. Examples are an unreadable body, or an
                        // empty body that Gson parses to null.
                        JsonObject data = GsonProvider.getGson().fromJson(responseBody.string(), JsonObject.class);
                        List<Header> headers = response.headers();
                        // Whatever the app holder stored under the trace id is taken out; if it is
                        // a JsonElement, it is attached to the data as neo_response_headers.
                        Object headerElement = containerContext.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                        if (headerElement instanceof JsonElement) {
                            data.add("neo_response_headers", (JsonElement) headerElement);
                        }
                        String duration = "0";
                        // Uses the first neo_network_duration header; "0" is sent when none is
                        // present.
                        for (int i = 0; i < headers.size(); i++) {
                            if ("neo_network_duration".equals(headers.get(i).getName())) {
                                duration = headers.get(i).getValue();
                                break;
                            }
                        }
                        JsonObject options = new JsonObject();
                        options.addProperty("neo_network_duration", duration);
                        options.addProperty("data_source", "network");
                        okData = data;
                        okOptions = options;
                    } catch (Exception e) {
                        // ignore
                    }
                    if (okOptions != null) {
                        sendNsfResponse(containerContext, nsf, 200, responseMessage, okOptions, okData);
                        return;
                    }
                }

                // Reached for a non-200 code, a null body or a parse failure. For example, code
                // 404 with message "Not Found" sends 502 with "responseCode=404;message=Not
                // Found".
                containerContext.getFrameworkContext().getAppHolder().removeAttribute(traceId);
                sendNsfResponse(containerContext, nsf, 502, "responseCode=" + responseCode + ";message=" + responseMessage, null, null);
            }
        };
        ((NetworkServiceImpl) optimizationService).submit(containerContext,nsf, header, params, callback);
    }

}
