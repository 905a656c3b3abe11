/*
 * Each exec builds an nvnetwork request and records it in the running map under the MapiRequest.
 * The network callback enters deliver, which drops that entry, converts the response on the
 * callback's thread and posts the listener call to the main looper. abort looks the same map up to
 * cancel a request still in flight, so the map is the only state these paths share.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.apache.http.Header;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.dataservice.mapi.utils.ResponseConverter;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestHandler;
import com.dianping.nvnetwork.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MApi service: each MapiRequest goes out through the nvnetwork service, with the app
 * provider's default and additional headers and after its request processor (such as signing), and the answer is converted into an MApi result and handed to the
 * listener on the main thread: onRequestFinish for a success, onRequestFailed otherwise. The MApi
 * binary codec is not used: bodies travel as JSON (see DPObject).
 */
public class DefaultMApiService implements MapiCall {
    private final NVDefaultNetworkService service;
    /**
     * Every listener call goes through this handler, so listeners run on the main thread whatever
     * thread nvnetwork answers on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Concurrent because exec, abort and the network callbacks can touch it from different
     * threads; keyed by the MapiRequest object, so a second exec of the same object replaces the
     * earlier entry.
     */
    private final Map<MapiRequest, Request> running = new ConcurrentHashMap<>();

    public DefaultMApiService(Context context) {
        this(new NVDefaultNetworkService.Builder(context).build());
    }

    public DefaultMApiService(NVDefaultNetworkService service) {
        this.service = service;
    }

    @Override
    public void exec(final MapiRequest request, final RequestListener<MapiRequest, MapiErrorListener> listener) {
        // The timeout is narrowed from long to int here.
        Request.Builder builder = new Request.Builder().url(request.url()).method(request.method())
                .input(request.getBody()).timeout((int) request.timeout());
        if (request.headers() != null) {
            for (Header header : request.headers()) {
                builder.addHeaders(header.getName(), header.getValue());
            }
        }
        // Headers are layered in order: the request's own first, then the provider's defaults,
        // then its additional headers.
        MApiServiceProvider provider = MApiServiceConfig.getProvider();
        if (provider != null) {
            addHeaders(builder, provider.defaultHeaders());
        }
        Request nvRequest = builder.build();
        if (provider != null) {
            // The request is built first so the provider can base the additional headers on the
            // url, method and headers gathered so far.
            List<Header> extra = provider.additionalHeaders(nvRequest);
            if (extra != null && !extra.isEmpty()) {
                Request.Builder withExtra = nvRequest.newBuilder();
                addHeaders(withExtra, extra);
                nvRequest = withExtra.build();
            }
        }
        // The processor runs last, so it sees every header added above; a null from it keeps the
        // request unchanged.
        if (request instanceof MapiRequestBuilder) {
            Request processed = ((MapiRequestBuilder<?>) request).getProcessor().processRequest(nvRequest);
            nvRequest = processed == null ? nvRequest : processed;
        }
        // Recorded before exec so an abort issued while the request is in flight can find it.
        running.put(request, nvRequest);
        service.exec(nvRequest, new RequestHandler() {
            @Override
            public void onSuccess(Request r, Response response) {
                deliver(request, listener, response, true);
            }

            @Override
            public void onFailure(Request r, Response response) {
                deliver(request, listener, response, false);
            }
        });
    }

    private static void addHeaders(Request.Builder builder, List<Header> headers) {
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeaders(header.getName(), header.getValue());
            }
        }
    }

    private void deliver(final MapiRequest request, final RequestListener<MapiRequest, MapiErrorListener> listener, Response response, final boolean success) {
        // Removed before posting, so an abort after the answer has arrived finds nothing and does
        // not cancel anything.
        running.remove(request);
        // Conversion happens on the network callback's thread, not on the main thread.
        final MapiErrorListener result = ResponseConverter.toMapiResponse(response);
        main.post(new Runnable() {
            @Override
            public void run() {
                // The cancelled flag is read when the posted task runs, so a request cancelled
                // between the answer and this moment is not reported to the listener at all.
                if (listener == null || request.isCancelled()) {
                    return;
                }
                if (success) {
                    listener.onRequestFinish(request, result);
                } else {
                    listener.onRequestFailed(request, result);
                }
            }
        });
    }

    @Override
    public void abort(MapiRequest request, RequestListener<MapiRequest, MapiErrorListener> listener, boolean mayInterruptIfRunning) {
        // Removing the entry first means a second abort of the same request does nothing.
        Request nvRequest = running.remove(request);
        if (nvRequest != null) {
            service.abort(nvRequest);
        }
    }
}
