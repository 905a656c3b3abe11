/*
 * Base for interceptors that rewrite a request before it proceeds and rewrite the response on the
 * way back. Subclasses supply the two hooks, and the final intercept method runs them around
 * chain.proceed. Each hook is timed in nanoseconds on the elapsed-realtime clock and logged under
 * the interceptor's name when logging is on. A null from either hook counts as "no change": a
 * warning is logged and the unmodified object continues.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * mapi 调用前后需要处理的基类句柄
 */
abstract class BaseMapiInterceptor implements RxInterceptor {
    /**
     * Label put in front of every timing and warning log line from this interceptor.
     */
    private final String name;

    public BaseMapiInterceptor(String name) {
        this.name = name;
    }

    @NonNull
    abstract Request processRequest(Request request);

    @NonNull
    abstract Response processResponse(Response response);

    @Override
    public final Observable<Response> intercept(Chain chain) {
        Request request = chain.request();

        // 入参
        long beginNs1 = SystemClock.elapsedRealtimeNanos();
        Request request1 = processRequest(request);
        if (MapiConfigs.getInstance().isLogEnabled()) {
            long elapsedNs1 = SystemClock.elapsedRealtimeNanos() - beginNs1;
            if (MapiConfigs.getInstance().isLogEnabled()) {
                MapiLogger.logTiming(name + ": 请求处理完毕", request, elapsedNs1);
            }
        }
        // A null result falls back to the request read from the chain, so the next interceptor
        // never receives null.
        if (request1 == null) {
            MapiLogger.logWarning(name + ": 返回的 Request 对象为空，请检查拦截器实现");
            request1 = request;
        }

        return chain.proceed(request1).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                // 出参
                long beginNs = SystemClock.elapsedRealtimeNanos();
                Response response1 = processResponse(response);
                if (MapiConfigs.getInstance().isLogEnabled()) {
                    long elapsedNs = SystemClock.elapsedRealtimeNanos() - beginNs;
                    if (MapiConfigs.getInstance().isLogEnabled()) {
                        MapiLogger.logTiming(name + ": 结果处理完毕", request, elapsedNs);
                    }
                }
                // Here too a null result leaves the upstream response in place.
                if (response1 == null) {
                    MapiLogger.logWarning(name + ": 返回的 Response 对象为空，请检查拦截器实现");
                } else {
                    response = response1;
                }
                return response;
            }
        });
    }
}
