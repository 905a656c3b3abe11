/*
 * Builds one prefetch request for a mini-program page, sends it, and routes the outcome to a
 * PrefetchCacheEntry.Callback. start collects identity, tokens, environment and location into a
 * query map, renames keys through the config's keyMap, and merges parameters from the first
 * service-loaded PrefetchParamsProvider. The map goes into the URL for GET or into a JSON body for
 * POST. If a PrefetchHook is service-loaded, it performs the request; otherwise send builds a
 * Retrofit call and stores it in call under the manager's lock, so cancel can reach it. A Node
 * future carries the response back, and its listener clears call and hands a FetchTokenResponse to
 * the callback.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmic.sso.sdk.async.ContainerUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.common.report.DurationReporter;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.support.java.util.function.ResultConsumer;
import com.meituan.msc.extern.ExternInitializer;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.UserCenter2;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.lib.interfaces.PrefetchParamsProvider;
import com.meituan.msc.lib.interfaces.requestprefetch.PrefetchHook;
import com.meituan.msc.lib.interfaces.requestprefetch.PrefetchRequest;
import com.meituan.msc.lib.interfaces.requestprefetch.PrefetchRequest.PrefetchRequestBuilder;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.api.network.SessionUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each start overwrites url and pagePath, and send overwrites call, so an instance tracks only its
 * latest request.
 */
public final class RequestPrefetchManager {

    /**
     * 网络请求对象，未进行网络请求或网络请求结束时均为null
     */
    private Call<ResponseBody> call;

    /**
     * Copied from the config at the beginning of every start call.
     */
    String url;
    String pagePath;

    /**
     * Appends each entry of queryParams unless the URL already has that name with a non-empty
     * value, in map iteration order. Example: "h/p?a=1&b=" with {a:2, b:3, c:4} keeps a=1, appends
     * b=3 next to the empty b=, and appends c=4.
     */
    private static String appendQueryParams(String url, Map<String, String> queryParams) {
        Uri urlObj = Uri.parse(url);
        Uri.Builder builder = urlObj.buildUpon();
        Set<String> queryNames = urlObj.getQueryParameterNames();
        // getQueryParameter returns the first value of a repeated name, so only that value decides
        // whether the name counts as present.
        Map<String, String> oldParams = new HashMap<>();
        for (String queryName : queryNames) {
            oldParams.put(queryName, urlObj.getQueryParameter(queryName));
        }
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            String oldValue = oldParams.get(key);
            if (TextUtils.isEmpty(oldValue)) {
                // URL中已有非空值的参数不再追加
                builder.appendQueryParameter(key, entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Locks the same object as send and clearCall. If no call is stored yet, or the call was
     * already cleared on completion, nothing is cancelled.
     */
    public final synchronized void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public final void start(final PrefetchRequestInfo prefetchRequestInfo,
                            final PrefetchCacheEntry.Callback callback,
                            final LocationInfo locationInfo,
                            final boolean isAsync) {
        // prepare runs before anything else, so it comes before any onError or onSuccess that this
        // start can produce.
        callback.prepare();
        final String appId = prefetchRequestInfo.getAppId();
        MSCLogger.info("RequestPrefetchManager", "start request:", appId);
        // The same reporter receives both the prepare record here and the request record written
        // by PrefetchCallback.
        final DurationReporter reporter = callback.getReporter();
        final PrefetchConfig config = prefetchRequestInfo.config;
        this.pagePath = config.pagePath;
        this.url = config.url;
        // method is compared exactly against "GET" and "POST". Any other value, including
        // lowercase, gets neither the standard queries in the URL nor a body, only the business
        // URL parameters.
        String method = config.getMethod();
        final String path = prefetchRequestInfo.path;
        // This local shadows the field. It is the unmodified config URL, and it is what
        // FetchTokenResponse.url receives, not requestUrl.
        final String url = config.url;

        PrefetchRequestBuilder requestBuilder = new PrefetchRequestBuilder();
        requestBuilder.header("retrofit-mt-request-timeout", String.valueOf(config.timeout));

        AppInfo appInfo = prefetchRequestInfo.appInfo;
        requestBuilder.header("Referer",
                String.format("https://service.example/%s/%s/service", appId, prefetchRequestInfo.version));
        // The session token for the app's session key wins. The logged-in user's token is used
        // only when the session token is empty.
        String token = SessionUtils.getSessionToken(appInfo.getSessionKey());
        if (TextUtils.isEmpty(token)) {
            UserCenter2 userCenter2 = MSCEnvHelper.getMSCUserCenter();
            if (userCenter2 != null && userCenter2.isLogin()) {
                token = userCenter2.getToken();
            }
        }
        // accessToken does not depend on token. It is the logged-in user's token whenever one
        // exists, sent as a header even if the session token already went into the query.
        String accessToken;
        UserCenter2 userCenter2 = MSCEnvHelper.getMSCUserCenter();
        if (userCenter2 != null && userCenter2.isLogin()) {
            accessToken = userCenter2.getToken();
        } else {
            accessToken = "";
        }
        if (!TextUtils.isEmpty(accessToken)) {
            requestBuilder.header("t", accessToken);
        }

        // Captured once for the query; the response's timeStamp is taken separately when the
        // request completes.
        long timeStamp = System.currentTimeMillis();

        // Empty token, path and query are left out, while appid, version, scene, uuid and the app
        // fields are put in every case.
        Map<String, String> queries = new HashMap<>();
        queries.put("appid", prefetchRequestInfo.appId);
        queries.put("version", prefetchRequestInfo.version);
        if (!TextUtils.isEmpty(token)) {
            queries.put("token", token);
        }
        queries.put("timestamp", String.valueOf(timeStamp));
        queries.put("appVersion", MSCEnvHelper.getEnvInfo().getAppVersionName());
        queries.put("appName", MSCEnvHelper.getEnvInfo().getAppName());
        if (!TextUtils.isEmpty(prefetchRequestInfo.path)) {
            queries.put("path", prefetchRequestInfo.path);
        }
        if (!TextUtils.isEmpty(prefetchRequestInfo.query)) {
            queries.put("query", prefetchRequestInfo.query);
        }
        queries.put("scene", String.valueOf(prefetchRequestInfo.scene));
        queries.put("uuid", MSCEnvHelper.getEnvInfo().getUUID());
        queries.put("os", "android");
        queries.put("osVersion", Build.VERSION.RELEASE);
        if (MSCEnvHelper.getCityController() != null) {
            queries.put("cityId", String.valueOf(MSCEnvHelper.getCityController().getCityId()));
        }
        // Coordinates go in as Double text, e.g. 116.4 becomes "116.4".
        if (locationInfo != null) {
            queries.put("longitude", String.valueOf(locationInfo.longitude));
            queries.put("latitude", String.valueOf(locationInfo.latitude));
        }

        // keyMap renames standard keys: with {appid: app_id}, appid=x becomes app_id=x, and
        // unmapped keys pass through unchanged. Business parameters added later are not renamed.
        // If two keys map to one name, HashMap iteration order decides which value survives.
        Map<String, String> keyMap = config.keyMap;
        if (keyMap != null) {
            Map<String, String> mapped = new HashMap<>();
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                String newKey = keyMap.get(entry.getKey());
                if (newKey != null) {
                    mapped.put(newKey, entry.getValue());
                } else {
                    mapped.put(entry.getKey(), entry.getValue());
                }
            }
            queries = mapped;
        }


        // 获取调用方传入的动态参数
        List<PrefetchParamsProvider> providers =
                com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(PrefetchParamsProvider.class, appId);
        // Only the first provider registered for appId is used; a null or empty list means no
        // business parameters.
        PrefetchParamsProvider provider = providers != null && providers.size() > 0 ? providers.get(0) : null;

        Map<String, String> businessQueries = null;
        Map<String, String> businessBody = null;
        // Body and URL parameters are each fetched inside their own trace section, so their costs
        // are measured separately.
        if (provider != null) {
            PerfTracer.getInstance().start("request_prefetch_getBusinessBodyParams");
            businessBody = provider.getBusinessBodyParams();
            PerfTracer.getInstance().end("request_prefetch_getBusinessBodyParams");

            PerfTracer.getInstance().start("request_prefetch_getBusinessURlParams");
            businessQueries = provider.getBusinessUrlParams();
            PerfTracer.getInstance().end("request_prefetch_getBusinessURlParams");
        }

        // 动态参数和配置参数都有时，动态参数优先级高于配置参数
        final String requestUrl;
        // For GET, business URL params overwrite same-named queries: queries {appid:x} plus
        // business {appid:y, k:v} give appid=y and k=v. A non-empty value already present in
        // config.url still takes precedence. Other methods put only the business URL params on the
        // URL.
        if (TextUtils.equals(method, "GET")) {
            if (businessQueries != null && businessQueries.size() > 0) {
                queries.putAll(businessQueries);
            }
            requestUrl = appendQueryParams(url, queries);
        } else if (businessQueries != null && businessQueries.size() > 0) {
            requestUrl = appendQueryParams(url, businessQueries);
        } else {
            requestUrl = url;
        }
        requestBuilder.url(requestUrl);
        requestBuilder.method(method);
        // POST sends the queries as a JSON tree, with business body params overriding same-named
        // keys. Business URL params were not merged here, since that merge happens only for GET.
        if (TextUtils.equals("POST", method)) {
            if (businessBody != null && businessBody.size() > 0) {
                queries.putAll(businessBody);
            }
            requestBuilder.body(ConversionUtil.getGson().toJsonTree(queries));
        }

        // The one built request is shared by both branches: the hook or send.
        PrefetchRequest prefetchRequest = requestBuilder.build();
        // The future is the only hand-off point: the hook or PrefetchCallback completes it, and
        // the listener registered below reacts to it.
        final Node<Response<ResponseBody>> future = new Node<>();
        List<PrefetchHook> hooks = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(PrefetchHook.class, appId);
        PrefetchHook hook = hooks != null && hooks.size() > 0 ? hooks.get(0) : null;
        // A hook replaces the whole network path: it sends the request and completes the future;
        // send is not called and no prepare record is reported.
        if (hook != null) {
            // The callback hears about the result only when the hook completes the future.
            hook.prefetch(prefetchRequest, future);
        } else {
            // Ends the prepare trace section and starts the network section, which
            // PrefetchCallback ends on either outcome.
            PerfTracer.getInstance().end("request_prefetch_prepare");
            PerfTracer.getInstance().start("request_prefetch_network");
            final String locationType;
            // Without location, locationType stays null and is still put into the record.
            if (locationInfo != null) {
                locationType = locationInfo.fromCache ? "cache" : "network";
            } else {
                locationType = null;
            }

            DurationRecord prepareRecord = reporter.record("msc.duration.request.prefetch.prepare");
            // 上报定位缓存在读取时距其保存已经过的时长

            if (locationInfo != null && locationInfo.cacheSavedTime > 0) {
                prepareRecord.put("readCacheLocationTimeSinceCacheSaved", locationInfo.cacheSavedTime);
            }
            // 假如命中缓存，该字段没有意义；假如读缓存失败，才需要记录缓存是否存在并过期
            if (locationInfo != null && !locationInfo.fromCache && locationInfo.cacheExpired) {
                prepareRecord.put("hasCacheButExpired", Boolean.TRUE);
            }
            prepareRecord.put("pagePath", config.pagePath);
            prepareRecord.put("url", config.url);
            prepareRecord.put("isAsync", isAsync);
            prepareRecord.put("locationType", locationType);
            // The prepare record is committed before send, so it is reported even if the request
            // later fails.
            prepareRecord.begin();
            prepareRecord.commit();
            // send only builds and enqueues the call; the response arrives later through
            // PrefetchCallback.
            send(this, prefetchRequest, config, future, reporter);
        }
        // Both outcomes clear call first, so a cancel after completion finds nothing to cancel.
        future.whenComplete(new ResultConsumer() {
            @Override
            public final void accept(Object result, Object throwable) {
                Response<ResponseBody> response = (Response<ResponseBody>) result;
                Throwable error = (Throwable) throwable;
                if (error != null) {
                    clearCall(RequestPrefetchManager.this);
                    callback.onError(ContainerUtils.getErrorMessage(error), path, requestUrl);
                } else {
                    clearCall(RequestPrefetchManager.this);

                    FetchTokenResponse fetchedResponse = new FetchTokenResponse();
                    // When body is null, the error body is read instead, so an error response's
                    // text still reaches onSuccess as fetchedData.
                    ResponseBody body = response.body() != null ? response.body() : response.errorBody();
                    if (body != null) {
                        PerfTracer.traceBegin("request_prefetch_convert_bin_to_string");
                        // string() reads the whole body. An IOException is reported through
                        // onError, and onSuccess is skipped.
                        try {
                            fetchedResponse.fetchedData = body.string();
                        } catch (IOException e) {
                            callback.onError(ContainerUtils.getErrorMessage(e), path, requestUrl);
                            return;
                        }
                        PerfTracer.traceEnd("request_prefetch_convert_bin_to_string");
                    }
                    fetchedResponse.url = url;
                    // This is the completion time, not the timestamp sent with the request.
                    fetchedResponse.timeStamp = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(prefetchRequestInfo.path)) {
                        fetchedResponse.path = prefetchRequestInfo.path;
                    }
                    if (!TextUtils.isEmpty(prefetchRequestInfo.query)) {
                        fetchedResponse.query = prefetchRequestInfo.query;
                    }
                    // scene is copied in every case, even when it is 0.
                    fetchedResponse.scene = prefetchRequestInfo.scene;
                    callback.onSuccess(fetchedResponse, prefetchRequestInfo);
                }
            }
        });
    }

    /**
     * 发起一次预拉取请求
     *
     * @param manager 本次预拉取的管理器对象，用于记录{@link RequestPrefetchManager#call}以便取消
     */
    static void send(RequestPrefetchManager manager,
                     PrefetchRequest prepareRequest,
                     PrefetchConfig config,
                     final Node<Response<ResponseBody>> future,
                     DurationReporter reporter) {

        // Starts the span that PrefetchCallback's response record ends.
        reporter.markDurationStart("msc.duration.request.prefetch.request");

        // enableShark selects the call factory and, inverted, which base interceptor list is
        // loaded.
        boolean isKNB = config.enableShark;
        RawCall.Factory callFactory = ExternInitializer.getCallFactory(isKNB);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(prepareRequest.getUrl());
        requestBuilder.method(prepareRequest.getMethod());
        RequestBody body = null;
        JsonElement jsonBody = prepareRequest.getBody();
        String contentType = config.contentType;
        // A request without a body gets none. Form encoding is used only when contentType matches
        // form-urlencoded, ignoring case, and the body is a JSON object; otherwise the body is
        // JSON. Example: {a:1, b:[2], c:null} as a form gives a=1 and b=[2], and c is skipped.
        if (jsonBody == null) {
            body = null;
        } else if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType) && jsonBody.isJsonObject()) {
            FormBody.Builder builder = new FormBody.Builder();
            JsonObject jsonObject = jsonBody.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String value;
                JsonElement jsonElement = entry.getValue();
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    continue;
                }
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsString();
                } else {
                    // 假如是数组或对象的情况
                    value = jsonElement.toString();
                }
                builder.add(entry.getKey(), value);
            }
            body = builder.build();
        } else {
            String string = jsonBody.toString();
            body = RequestBody.create(MediaType.parse("application/json"), string);
        }
        requestBuilder.body(body);
        requestBuilder.addColorTags(config.colorTags);

        // These are the headers set in start, such as timeout, Referer and t, copied onto the
        // network request.
        Map<String, String> headers = prepareRequest.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();

        // addAll changes the list returned by getInterceptors, so security interceptors come after
        // the base ones in that list.
        List<Interceptor> interceptors = ExternInitializer.getInterceptors(!isKNB);
        List<Interceptor> securityServiceInterceptors =
                ExternInitializer.getSecurityInterceptors(config.enableSecuritySign, config.enableSecuritySiua);
        interceptors.addAll(securityServiceInterceptors);

        // A new Retrofit instance is built for every prefetch, with the full request URL as its
        // base URL.
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(request.url()).callFactory(callFactory)
                .addInterceptors(interceptors).build().newCall(request);
        call.enqueue(new PrefetchCallback(future, reporter, config));

        // Stored under the manager's lock, which cancel also takes, so cancel sees this call.
        synchronized (manager) {
            manager.call = call;
        }
    }


    /**
     * Called by the completion listener on both outcomes, using the same lock as send and cancel.
     */
    static void clearCall(RequestPrefetchManager manager) {
        synchronized (manager) {
            manager.call = null;
        }
    }
}
