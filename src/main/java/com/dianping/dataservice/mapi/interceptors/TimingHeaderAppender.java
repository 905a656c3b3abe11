/*
 * Adds three headers to a response: a fixed library tag, the milliseconds elapsed since startTime,
 * and startTime itself. For example, a start of 1000 and completion at 1250 give
 * nt_repsonse_elapsetime "250" and nt_request_time "1000".
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Response;

import java.util.HashMap;

import rx.functions.Func1;

/**
 * 记录请求耗时到rep头
 */
final class TimingHeaderAppender implements Func1<Response, Response> {

    private final long startTime;

    TimingHeaderAppender(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public Response call(Response response) {
        HashMap<String, String> headers = response.headers();
        // Without a header map, the response is rebuilt around a fresh map, and the entries below
        // are written into that map.
        if (headers == null) {
            headers = new HashMap<>();
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.headers(headers);
            response = responseBuilder.build();
        }

        headers.put("network_lib", "direct-mapi/1.0");
        headers.put("nt_repsonse_elapsetime", String.valueOf(System.currentTimeMillis() - startTime));
        headers.put("nt_request_time", String.valueOf(startTime));

        return response;
    }
}
