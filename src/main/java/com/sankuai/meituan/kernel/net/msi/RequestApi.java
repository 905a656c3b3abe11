/*
 * Serves MSI HTTP requests. init stores the default User-Agent and the interceptor list that every
 * later request uses; msiRequest builds headers and body, picks a call factory per request, runs
 * the call on a fresh Retrofit instance and keeps it under the caller's task id for abort. Both
 * callbacks remove that entry, and replies run on whatever thread delivers the callback.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.request.RequestParam;
import com.meituan.network.request.RequestResponse;
import com.sankuai.meituan.kernel.net.msi.config.NetConfig;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * MSI "request": an HTTP request from a mini-program page, through the Retrofit fork with the
 * container's interceptors and the configured call factory (NetConfigManager; the shared OkHttp
 * one before the app sets it). The answer (status, headers, body text) goes to onSuccess; the
 * headers are also dispatched as RequestTask.onHeadersReceived. RequestTask.abort cancels it.
 */
public class RequestApi implements IMsiApi {
    /**
     * Runs each callback on the thread that delivers it, with no hop to another thread.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
    /**
     * Task id to running call; only requests carrying a task id are kept and can be aborted.
     */
    private final Map<String, Call<ResponseBody>> calls = new ConcurrentHashMap<>();
    private volatile String userAgent;
    private volatile String serviceUrl;
    private volatile boolean debug;
    /**
     * Starts empty so requests before init run with no extra interceptors.
     */
    private volatile List<Interceptor> interceptors = new ArrayList<>();
    private volatile boolean initialized;

    public void init(String userAgent, String serviceUrl, boolean debug, List<Interceptor> interceptors) {
        this.userAgent = userAgent;
        this.serviceUrl = serviceUrl;
        this.debug = debug;
        // A copy, so later changes to the caller's list do not reach new requests.
        this.interceptors = interceptors == null ? new ArrayList<Interceptor>() : new ArrayList<>(interceptors);
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    static String taskId(MsiContext context) {
        // Taken from the inner args' "taskId"; a missing or JSON-null value gives null, and a
        // number comes back as its text.
        JsonElement id = context.getInnerArgs() == null ? null : context.getInnerArgs().get("taskId");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    @MsiApiMethod(name = "RequestTask")
    public Object RequestTask(MsiContext context) {
        return null;
    }

    @MsiApiMethod(name = "request", request = RequestParam.class, response = RequestResponse.class)
    public void msiRequest(RequestParam param, final MsiContext context) {
        final String taskId = taskId(context);
        if (param == null || !RequestUtils.isValidUrl(param.url)) {
            context.onError(29999, "url 格式不合法");
            return;
        }
        // No method means GET; others are upper-cased, so "post" becomes "POST".
        String method = param.method == null ? "GET" : param.method.toUpperCase();
        Map<String, String> headers = new HashMap<>();
        if (param.header != null) {
            headers.putAll(param.header);
        }
        // The default fills in only when no key is exactly "User-Agent"; the check is
        // case-sensitive, so a "user-agent" key does not stop it.
        if (userAgent != null && !headers.containsKey("User-Agent")) {
            headers.put("User-Agent", userAgent);
        }
        RequestUtils.addCommonHeaders(headers, param._mt, null);
        String contentType = null;
        // Content type is matched in any case; with several such keys, whichever the map yields
        // last wins.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("content-type".equalsIgnoreCase(entry.getKey())) {
                contentType = entry.getValue();
            }
        }
        RequestBody body = RequestUtils.createRequestBody(method, param.data, RequestUtils.serializeData(param.data), contentType, null, true);
        Request.Builder builder = new Request.Builder().url(param.url).method(method).headers(headers).body(body);
        // Zero or negative timeouts leave the default.
        if (param.timeout > 0) {
            builder.timeout(param.timeout);
        }
        NetConfig netConfig = NetConfigManager.getInstance().getConfig();
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(RequestUtils.BASE_URL);
        // The configured factory when one is set, otherwise the one registered as "defaultokhttp".
        if (netConfig != null && netConfig.getFactory() != null) {
            retrofit.callFactory(netConfig.getFactory());
        } else {
            retrofit.callFactory("defaultokhttp");
        }
        // A new Retrofit is built for each request.
        Call<ResponseBody> call = retrofit.addInterceptors(interceptors).callbackExecutor(DIRECT).build().newCall(builder.build());
        if (taskId != null) {
            calls.put(taskId, call);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                remove(taskId);
                RequestResponse result = new RequestResponse();
                result.statusCode = response.code();
                result.header = new HashMap<>();
                if (response.headers() != null) {
                    for (Header header : response.headers()) {
                        // Headers with the same name overwrite, so only the last value is kept.
                        result.header.put(header.getName(), header.getValue());
                    }
                }
                // Headers are dispatched before the body is read, so a page sees them even if
                // reading then fails.
                context.dispatchEvent("default", "RequestTask.onHeadersReceived", result.header, taskId);
                // Non-2xx replies still succeed here, with the error body as data; the status code
                // tells them apart.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                try {
                    result.data = body == null ? "" : body.string();
                } catch (IOException e) {
                    // A read failure reports 20001 and skips onSuccess.
                    context.onError(20001, "读取响应失败: " + e.getMessage());
                    return;
                }
                context.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                remove(taskId);
                // Cancelled calls report "abort", others the throwable's message.
                context.onError(20001, c.isCanceled() ? "abort" : "request:fail " + t.getMessage());
            }
        });
    }

    private void remove(String taskId) {
        if (taskId != null) {
            calls.remove(taskId);
        }
    }

    @MsiApiMethod(name = "RequestTask.abort")
    public void abort(MsiContext context) {
        String taskId = taskId(context);
        // Removed before cancel; the cancelled call then reaches onFailure and reports "abort".
        Call<ResponseBody> call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        // Acknowledges even when no call matched.
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "RequestTask.onHeadersReceived", isCallback = true)
    public void onRequestHeadersReceived(MsiContext context) {
    }

    /**
     * Only acknowledges; no listener is removed here.
     */
    @MsiApiMethod(name = "RequestTask.offHeadersReceived")
    public void offRequestHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }
}
