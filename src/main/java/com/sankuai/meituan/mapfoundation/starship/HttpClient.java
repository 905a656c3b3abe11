package com.sankuai.meituan.mapfoundation.starship;

import java.util.Map;

/**
 * The map SDK's HTTP client: a GET with headers and query parameters, answered on a callback.
 */
public interface HttpClient {

    /**
     * Receives the status, headers and body of a response, or the failure of the call.
     */
    interface Callback<T> {
        void onResponse(int status, Map<String, String> headers, T body);

        void onFailure(Exception exception);
    }

    void request(String url, Map<String, String> headers, Map<String, Object> params, Callback<byte[]> callback);
}
