/*
 * Pass-through map step that returns the response unchanged. When logging is enabled, it writes a
 * timing log entry with elapsed time 0 for the request it was built with.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.functions.Func1;

/**
 * 记录原始请求日志
 */
final class OriginalResponseLogger implements Func1<Response, Response> {

    final Request request;

    OriginalResponseLogger(Request request) {
        this.request = request;
    }

    @Override
    public Response call(Response response) {
        if (MapiConfigs.getInstance().isLogEnabled()) {
            MapiLogger.logTiming("收到原始请求结果", request, 0L);
        }
        return response;
    }
}
