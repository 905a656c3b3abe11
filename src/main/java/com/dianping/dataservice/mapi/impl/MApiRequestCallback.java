/*
 * Adapts a low-level request's lifecycle to a MapiRequest listener: start and progress signals
 * reach a ServiceListener's onStart, and a final response is converted by ResponseConverter and
 * delivered as finish or failure. Failures pass first through the request's own filter, then the
 * global InterceptorRegistry filters, and reach the listener only if none claims them. Each final
 * callback removes the request from the shared pendingRequests map; a 401 status skips conversion
 * and delivery but still removes it. Timings are logged only when logging is enabled.
 */
package com.dianping.dataservice.mapi.impl;

import android.os.SystemClock;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.ServiceListener;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.interceptors.InterceptorRegistry;
import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.dataservice.mapi.utils.ResponseConverter;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;

final class MApiRequestCallback implements FullRequestHandler {
    private final MapiRequest apiRequest;
    final Request request;
    private final RequestListener<MapiRequest, MapiErrorListener> handler;
    /**
     * Shared with the owning service; this callback removes its own entry when a final response
     * arrives.
     */
    protected final ConcurrentHashMap<HttpRequest, MApiRequestCallback> pendingRequests;
    private final DefaultMApiService service;
    private final InterceptorRegistry.RequestFilter interceptor;

    public MApiRequestCallback(final MapiRequest apiRequest, final com.dianping.nvnetwork.Request request, final RequestListener<MapiRequest, MapiErrorListener> handler,
                               final ConcurrentHashMap<HttpRequest, MApiRequestCallback> pendingRequests,
                               final DefaultMApiService service,
                               final InterceptorRegistry.RequestFilter interceptor) {
        this.apiRequest = apiRequest;
        this.request = request;
        this.handler = handler;
        this.pendingRequests = pendingRequests;
        this.service = service;
        this.interceptor = interceptor;
    }

    @Override
    public final void onRequestProgress(Request request, final int current, final int total) {
        // Progress reuses the listener's onStart; current and total go only to the log, not to the
        // listener.
        final long startTime = SystemClock.elapsedRealtimeNanos();
        final RequestListener<MapiRequest, MapiErrorListener> handler = this.handler;
        if (handler instanceof ServiceListener) {
            ((ServiceListener) handler).onStart();
        }
        if (MapiConfigs.getInstance().isLogEnabled()) {
            // Example: current 512 of total 2048 logs 25%; a total of 0 is a float division, so it
            // logs Infinity or NaN rather than throwing.
            MapiLogger.logCost("请求进度(" + MapiLogger.formatFloat(100.0F * (float)current / total) + "%)", request, SystemClock.elapsedRealtimeNanos() - startTime);
        }
    }

    @Override
    public final void onSuccess(Request request, final Response response) {
        final long startTime = SystemClock.elapsedRealtimeNanos();
        // A 401 response is neither converted nor delivered, so the listener gets no final
        // callback for it.
        if (response.statusCode() != 401) {
            if (this.handler != null) {
                final MapiErrorListener mapiErrorListener = ResponseConverter.toMapiResponse(response);
                if (MapiConfigs.getInstance().isLogEnabled()) {
                    MapiLogger.logCost("成功结果完成转换", request, SystemClock.elapsedRealtimeNanos() - startTime);
                }
                this.handler.onRequestFinish(this.apiRequest, mapiErrorListener);
            } else {
                Logan.w("mapi handler is null --> url: " + this.apiRequest.url(), 3);
            }
        }
        // Runs on every path, including 401 and a null handler.
        this.pendingRequests.remove(this.apiRequest);
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logFinish("Success", request);
        }
    }

    @Override
    public final void onFailure(Request request, final Response response) {
        final long startTime = SystemClock.elapsedRealtimeNanos();
        if (response.statusCode() != 401) {
            if (this.handler != null) {
                final MapiErrorListener mapiErrorListener = ResponseConverter.toMapiResponse(response);
                if (MapiConfigs.getInstance().isLogEnabled()) {
                    MapiLogger.logCost("失败结果完成转换", request, SystemClock.elapsedRealtimeNanos() - startTime);
                }
                // The per-request filter runs first; true means it handled the failure and the
                // listener is skipped.
                boolean handled = this.interceptor.filter(this.service, this.apiRequest, this.handler, mapiErrorListener);
                if (!handled) {
                    final List<InterceptorRegistry.RequestFilter> filters = InterceptorRegistry.getInstance().getFilters();
                    // Global filters are tried in list order, null entries are skipped, and the
                    // first that returns true stops the loop.
                    for (int i = 0; i < filters.size(); ++i) {
                        final InterceptorRegistry.RequestFilter filter = filters.get(i);
                        if (filter != null && filter.filter(this.service, this.apiRequest, this.handler, mapiErrorListener)) {
                            handled = true;
                            break;
                        }
                    }
                }
                if (!handled) {
                    this.handler.onRequestFailed(this.apiRequest, mapiErrorListener);
                }
            }
            else {
                Logan.w("mapi handler is null --> url: " + this.apiRequest.url(), 3);
            }
        }
        // As in onSuccess, removal happens whether or not the failure was delivered or filtered.
        this.pendingRequests.remove(this.apiRequest);
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logFinish("Failed", request);
        }
    }

    @Override
    public final void onRequestStart(Request request) {
        final long startTime = SystemClock.elapsedRealtimeNanos();
        final RequestListener<MapiRequest, MapiErrorListener> handler = this.handler;
        if (handler instanceof ServiceListener) {
            ((ServiceListener) handler).onStart();
        }
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logCost("执行OnStart回调", request, SystemClock.elapsedRealtimeNanos() - startTime);
        }
    }
}
