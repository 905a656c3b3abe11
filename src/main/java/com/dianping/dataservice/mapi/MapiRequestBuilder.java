/*
 * Mapi request with extra settings: cacheability, retryability, a parameter map, a list of string
 * headers and an optional request processor. The static factories build GET and POST requests, and
 * the setters adjust a request after construction. getProcessor never returns the processor that
 * was set. It returns a fixed wrapper that sends each request through MapiDispatcher together with
 * whatever processor is set at that moment.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.Header;
import com.dianping.nvnetwork.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MapiRequestBuilder<T> extends MapiRequestImpl<T> {
    /**
     * Raw list kept apart from the superclass Header list. It only ever receives strings, via
     * addHeaders2.
     */
    private final ArrayList headerList;
    private boolean cacheable;
    private final RequestProcessor defaultProcessor;
    private Map<String, Object> params;
    private RequestProcessor processor;
    private boolean retryable;

    public interface RequestProcessor {
        Request processRequest(Request request);
    }

    public static MapiRequest newGet(String url, int retryTimes) {
        return new MapiRequestBuilder(url, "GET", null, retryTimes, null, 0);
    }

    /**
     * New requests start not cacheable, retryable, with no processor and an empty string-header
     * list.
     */
    public MapiRequestBuilder(String url, String method, InputStream body, int retryTimes, List<Header> headers, long timeout) {
        super(url, method, body, retryTimes, headers, timeout);
        this.cacheable = false;
        this.retryable = true;
        this.processor = null;
        this.headerList = new ArrayList();
        // The wrapper reads this.processor on every call, not when it is built, so setProcessor
        // takes effect even after getProcessor has been handed out.
        this.defaultProcessor = new RequestProcessor() {
            @Override
            public final Request processRequest(Request request) {
                return MapiDispatcher.getInstance().dispatch(request, MapiRequestBuilder.this.processor);
            }
        };
    }

    /**
     * Apart from the boolean, every argument is passed to the other constructor.
     */
    public MapiRequestBuilder(String url, String method, InputStream body, int retryTimes, boolean flag, List<Header> headers, long timeout) {
        this(url, method, body, retryTimes, headers, timeout);
    }

    public static MapiRequest newGetWithTimeout(String url, int retryTimes, int timeout) {
        return new MapiRequestBuilder(url, "GET", null, retryTimes, null, (long) timeout);
    }

    /**
     * POST requests retry once and have a FormInputStream body. Because that body is non-null, the
     * superclass adds Content-Type application/mapi, since there are no caller headers.
     */
    public static MapiRequest newPost(String url, String... strings) {
        return new MapiRequestBuilder(url, "POST", new FormInputStream(strings), 1, null, 0);
    }

    public static MapiRequest newPostWithTimeout(String url, int timeout, String... strings) {
        return new MapiRequestBuilder(url, "POST", new FormInputStream(strings), 1, null, (long) timeout);
    }

    /**
     * A null list is ignored instead of throwing.
     */
    public final void addHeaders2(List<String> headers) {
        if (headers != null) {
            this.headerList.addAll(headers);
        }
    }

    public final List<String> getHeaders() {
        // Read-only view of the live list, so later addHeaders2 calls show through it.
        return Collections.unmodifiableList(this.headerList);
    }

    public final Map<String, Object> getParams() {
        return this.params;
    }

    public final RequestProcessor getProcessor() {
        return this.defaultProcessor;
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final boolean isRetryable() {
        return this.retryable;
    }

    public final void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public final void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public final void setProcessor(RequestProcessor processor) {
        this.processor = processor;
    }

    public final void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}
