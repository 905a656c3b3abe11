/*
 * Result of executing a call. success leaves errorBody null and error leaves body null. Status,
 * reason, headers and url are read from the raw response each time they are asked for.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;

/**
 * The HTTP answer of a Call: the raw answer, and either the converted body (2xx) or the error
 * body.
 */
public final class Response<T> {
    private final RawResponse rawResponse;
    private final T body;
    private final ResponseBody errorBody;

    private Response(RawResponse rawResponse, T body, ResponseBody errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> Response<T> success(T body, RawResponse rawResponse) {
        return new Response<>(rawResponse, body, null);
    }

    public static <T> Response<T> error(ResponseBody body, RawResponse rawResponse) {
        return new Response<>(rawResponse, null, body);
    }

    public final RawResponse raw() {
        return rawResponse;
    }

    public final int code() {
        return rawResponse.code();
    }

    public final String message() {
        return rawResponse.reason();
    }

    public final List<Header> headers() {
        return rawResponse.headers();
    }

    public final String url() {
        return rawResponse.url();
    }

    /**
     * Only 2xx counts: 200 and 299 pass, while 199, 300 and a redirect such as 304 do not.
     */
    public final boolean isSuccessful() {
        return code() >= 200 && code() < 300;
    }

    public final T body() {
        return body;
    }

    public final ResponseBody errorBody() {
        return errorBody;
    }
}
