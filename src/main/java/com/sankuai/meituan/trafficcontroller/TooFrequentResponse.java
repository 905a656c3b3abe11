/*
 * Gives TrafficInterceptor a RawResponse to return instead of calling the network: it keeps only
 * the request URL and reports a fixed code 10, a fixed reason, null headers and an empty body.
 */
package com.sankuai.meituan.trafficcontroller;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.InputStream;
import java.util.List;

/**
 * Synthetic response returned in place of a throttled request.
 */
public final class TooFrequentResponse implements RawResponse {
    private static final String REASON = "Requests are too frequent";
    private final String url;

    public TooFrequentResponse(String str) {
        this.url = str;
    }

    @Override // com.sankuai.meituan.retrofit2.raw.RawResponse
    public final ResponseBody body() {
        return new EmptyResponseBody();
    }

    @Override // com.sankuai.meituan.retrofit2.raw.RawResponse
    public final int code() {
        // 10 lies outside the HTTP status range, so code that checks for 2xx treats this as a
        // failure.
        return 10;
    }

    @Override // com.sankuai.meituan.retrofit2.raw.RawResponse
    public final List<Header> headers() {
        // Null, not an empty list, so callers must check before iterating.
        return null;
    }

    @Override // com.sankuai.meituan.retrofit2.raw.RawResponse
    public final String reason() {
        return REASON;
    }

    @Override // com.sankuai.meituan.retrofit2.raw.RawResponse
    public final String url() {
        return this.url;
    }

    /**
     * Zero length with a null content type and a null source stream, so readers must not expect a
     * stream to open.
     */
    static final class EmptyResponseBody extends ResponseBody {
        @Override // com.sankuai.meituan.retrofit2.ResponseBody
        public final long contentLength() {
            return 0;
        }

        @Override // com.sankuai.meituan.retrofit2.ResponseBody
        public final String contentType() {
            return null;
        }

        @Override // com.sankuai.meituan.retrofit2.ResponseBody
        public final InputStream source() {
            return null;
        }
    }
}
