/*
 * Sends HTTP requests for containers through two Retrofit clients built from the runtime network
 * config. fetch sends GET requests through plainRetrofit. submit sends POSTs through retrofit and
 * picks form or JSON encoding from the headers. Each call wraps its data in a RequestTask, which
 * reports a start event when built, adds kernel type and user agent headers, and holds the
 * container context weakly. Relative URLs are resolved against the configured host first.
 */
package com.meituan.android.neohybrid.app.base.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.neohybrid.app.base.network.DefaultHeaderInterceptor;
import com.meituan.android.neohybrid.app.base.network.DocPrefetchCookieInterceptor;
import com.meituan.android.neohybrid.app.base.network.NeoHeaderInterceptor;
import com.meituan.android.neohybrid.app.base.network.TimeoutInterceptor;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.CacheService;
import com.meituan.android.neohybrid.protocol.services.ReportService;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public final class NetworkServiceImpl implements CacheService {
    private final Retrofit retrofit;
    private final Retrofit plainRetrofit;
    public static final int DEFAULT_CODE;

    private interface IRequestService {

        @FormUrlEncoded
        @POST
        Call<ResponseBody> postForm(@Url String url, @HeaderMap Map<String, Object> header, @FieldMap Map<String, Object> body);

        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, Object> header, @Body RequestBody body);

        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, Object> header);
    }

    final class RequestTask {
        final String url;
        private final HashMap headers;
        private final JsonObject body;
        final Callback<ResponseBody> callback;
        /**
         * Held weakly so a pending request does not keep a closed container reachable; isAlive
         * treats a cleared reference as dead.
         */
        final WeakReference<ContainerContext> contextRef;
        final long startTime = System.currentTimeMillis();
        final NetworkServiceImpl outer = NetworkServiceImpl.this;

        private NetworkServiceImpl owner() {
            return NetworkServiceImpl.this;
        }

        RequestTask(ContainerContext context, String url, JsonObject headers, JsonObject body, Callback<ResponseBody> callback) {
            // Reported with startTime 0, so the start event carries no elapsed time.
            reportNetworkEvent(owner(), context, "start", url, 0);

            this.contextRef = new WeakReference<>(context);
            this.url = url;
            // Headers become a mutable map so the two neo_ entries can be added; both go out with
            // every request of this task.
            this.headers = (HashMap) MapUtils.toMap(headers);
            this.headers.put("neo_kernel_type", context.getContainerController().getKernel());
            this.headers.put("neo_user_agent", context.getContainerController().getUserAgent());
            this.body = body;
            this.callback = callback;
        }

        /**
         * A request is alive only when it has a callback and its context is still referenced. Then
         * either the container has no activity but is preloaded, or its activity is neither
         * finishing nor destroyed. Example: a preloaded container with no activity yet counts as
         * alive; a finishing activity does not.
         */
        static boolean isAlive(RequestTask request) {
            boolean alive;
            if (request.callback != null && request.contextRef != null && request.contextRef.get() != null) {
                alive = request.contextRef.get().getActivity() == null && request.contextRef.get().getConfigProvider().getConfig().isPreload() || request.contextRef.get().getActivity() != null && !request.contextRef.get().getActivity().isFinishing() && !request.contextRef.get().getActivity().isDestroyed();
                return alive;
            } else {
                alive = false;
                return alive;
            }
        }

        static void executeGet(RequestTask request) {
            Request.Builder builder = (new Request.Builder()).url(request.url);
            if (request.headers != null) {
                Iterator<String> iterator = request.headers.keySet().iterator();


                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.header(key, String.valueOf(request.headers.get(key)));
                }
            }

            // GET requests use plainRetrofit, so only the prefetch cookie interceptor applies; the
            // headers map is still sent through @HeaderMap.
            request.owner()
                    .plainRetrofit
                    .create(IRequestService.class)
                    .get(request.url, request.headers)
                    .enqueue(new NullSafeReportingCallback(request));
        }

        static void executePost(RequestTask request) {
            // A null body is sent as an empty JSON object {}. The media type comes from an exact
            // "Content-Type" key when present, otherwise JSON in UTF-8.
            JsonObject jsonObject = request.body != null ? request.body : new JsonObject();
            RequestBody requestBody = RequestBody.create(MediaType.parse(request.headers.containsKey("Content-Type") ? String.valueOf(request.headers.get("Content-Type")) : "application/json; charset=UTF-8"), jsonObject.toString().getBytes());
            request.owner().retrofit.create(IRequestService.class).post(request.url, request.headers, requestBody).enqueue(new ReportingCallback(request));
        }

        static void executeForm(RequestTask request) {
            // The JSON body is flattened to a map and sent as url-encoded form fields.
            Map<String, Object> map = MapUtils.toMap(request.body);
            request.owner().retrofit.create(IRequestService.class).postForm(request.url, request.headers, map).enqueue(new ReportingCallbackAlt(request));
        }

    }

    NetworkServiceImpl() {
        // A call factory from the network config wins; without one, the shared "oknv" singleton is
        // used, and both clients share the result.
        RawCall.Factory f = NeoRuntime.getRuntimeContext().getNetworkConfig().getCallFactory();
        if (f == null) {
            f = CallFactorySingleton.getInstance("oknv");
        }

        List<Interceptor> list = new ArrayList<>();
        List<Interceptor> interceptors = NeoRuntime.getRuntimeContext().getNetworkConfig().getInterceptors();
        if (!NeoHybridDeviceInfo.isEmpty(interceptors)) {
            list.addAll(interceptors);
        }

        // Configured interceptors come first, then the timeout, default header and NEO header
        // interceptors, in this order.
        list.add(new TimeoutInterceptor());
        list.add(new DefaultHeaderInterceptor());
        list.add(new NeoHeaderInterceptor());

        retrofit = (new Retrofit.Builder()).baseUrl(NeoRuntime.getRuntimeContext().getNetworkConfig().getHost()).callFactory(f).addInterceptors(list).addConverterFactory(GsonConverterFactory.create()).build();

        List<Interceptor> list1 = new ArrayList<>();
        list1.add(new DocPrefetchCookieInterceptor());
        // The second client shares the host and call factory but carries only the document
        // prefetch cookie interceptor.
        plainRetrofit = (new Retrofit.Builder()).baseUrl(NeoRuntime.getRuntimeContext().getNetworkConfig().getHost()).callFactory(f).addInterceptors(list1).addConverterFactory(GsonConverterFactory.create()).build();
    }

    static void reportNetworkEvent(NetworkServiceImpl networkService, ContainerContext context, String networkEventType, String url, long startTime) {
        // Throws NullPointerException when no service is passed; a null context then reports
        // nothing.
        Objects.requireNonNull(networkService);
        if (context != null) {

            int eventIndex;
            // The first switch turns the event type into an index, confirming each hash match with
            // equals, so an unmatched type falls through to -1: "start" gives 0, "succ" 1, "fail"
            // 2.
            eventIndex = networkEventType.hashCode();
            String eventName;
            switch (eventIndex) {
                case 3135262:
                    eventName = "fail";
                    if (networkEventType.equals(eventName)) {
                        eventIndex = 2;
                        break;
                    }
                case 3541570:
                    eventName = "succ";
                    if (networkEventType.equals(eventName)) {
                        eventIndex = 1;
                        break;
                    }
                case 109757538:
                    eventName = "start";
                    if (networkEventType.equals(eventName)) {
                        eventIndex = 0;
                        break;
                    }
                default:
                    eventIndex = -1;
            }

            // Any type other than "start" or "succ", including unknown ones, is reported as
            // neo_network_fail.
            switch (eventIndex) {
                case 0:
                    eventName = "neo_network_start";
                    break;
                case 1:
                    eventName = "neo_network_succ";
                    break;
                case 2:
                    eventName = "neo_network_fail";
                    break;
                default:
                    eventName = "neo_network_fail";
            }

            ArrayList<Float> elapsedTimes = new ArrayList<>();
            // Elapsed time is added only for a positive startTime; the start event passes 0 and so
            // sends an empty list. Example: started at 1000, now 1250 gives [250.0].
            if (startTime > 0L) {
                elapsedTimes.add((float) (System.currentTimeMillis() - startTime));
            }

            JsonObject customizedParameters = new JsonObject();
            customizedParameters.addProperty("path", url);
            ReportService reportService = NeoRuntime.getRuntimeContext().getServices().getReportService();
            ((ReportServiceImpl) reportService).reportRaptor(context, eventName, customizedParameters, elapsedTimes);
        }
    }

    /**
     * A URL counts as full only if it parses and has a non-empty host. Example: "/pay/info" has no
     * host and becomes the configured host followed by "/pay/info"; a string that fails to parse
     * is prefixed the same way.
     */
    private static String resolveUrl(String url) {
        boolean isFullPath;
        try {
            URI uri = new URI(url);
            String nameHost = uri.getHost();
            isFullPath = nameHost != null && !nameHost.isEmpty();
        } catch (URISyntaxException e) {
            isFullPath = false;
        }

        if (!isFullPath) {
            url = NeoRuntime.getRuntimeContext().getNetworkConfig().getHost() + url;
        }

        return url;
    }


    public final void fetch(ContainerContext context, String url, @Nullable JsonObject headers, Callback<ResponseBody> callback) {
        // A null context or empty URL returns without sending and without calling the callback.
        if (context != null && !TextUtils.isEmpty(url)) {
            RequestTask request = new RequestTask(context, resolveUrl(url), headers, null, callback);
            RequestTask.executeGet(request);
        }
    }

    public final void submit(ContainerContext context, String url, @HeaderMap JsonObject headers, @Nullable JsonObject body, Callback<ResponseBody> callback) {
        if (context != null && !TextUtils.isEmpty(url)) {
            RequestTask task = new RequestTask(context, resolveUrl(url), headers, body, callback);
            // Form encoding is chosen when either a lower-case "content-type" or an exact
            // "Content-Type" header holds a string containing application/x-www-form-urlencoded;
            // every other case, including null headers, posts JSON.
            if (headers != null && headers.has("content-type") && headers.get("content-type") instanceof JsonPrimitive && headers.get("content-type").getAsString().contains("application/x-www-form-urlencoded")) {
                RequestTask.executeForm(task);
            } else if (headers != null && headers.has("Content-Type") && headers.get("Content-Type") instanceof JsonPrimitive && headers.get("Content-Type").getAsString().contains("application/x-www-form-urlencoded")) {
                RequestTask.executeForm(task);
            } else {
                RequestTask.executePost(task);
            }

        }
    }

    static {
        DEFAULT_CODE = 0;
    }
}
