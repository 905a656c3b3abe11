/*
 * HTTP response that adds a status code and response headers to the result and extra object that
 * the superclass stores.
 */
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.Header;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.impl.ServiceResultImpl;

import java.util.List;

public class BasicHttpResponse extends ServiceResultImpl implements HttpResponse {
    private int code;
    private List<Header> headers;

    /**
     * The result and extra values go to the superclass, so result() and getExtra() return them.
     */
    public BasicHttpResponse(int code, Object result, List<Header> headers, Object extra) {
        super(result, extra);
        this.code = code;
        this.headers = headers;
    }

    public final List<Header> getHeaders() {
        return this.headers;
    }

    @Override // com.dianping.dataservice.http.HttpResponse
    public final int statusCode() {
        return this.code;
    }
}
