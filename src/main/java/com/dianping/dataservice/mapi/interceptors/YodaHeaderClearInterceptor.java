/*
 * When a request carries header x-mapi-yoda-clear equal to "true", strips that header plus
 * yodaReady and yodaVersion and rebuilds the request. Every response is then passed through
 * OriginalResponseLogger for the request actually sent.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.HashMap;

import rx.Observable;

final class YodaHeaderClearInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        try {
            HashMap<String, String> headers = request.headers();
            if (headers != null && "true".equals(headers.get("x-mapi-yoda-clear"))) {
                headers.remove("yodaReady");
                headers.remove("yodaVersion");
                headers.remove("x-mapi-yoda-clear");
                request = request.newBuilder().headers(headers).build();
            }
        } catch (Throwable e) {
            // Any failure while editing the headers is logged, and the request from the chain is
            // sent instead.
            MapiLogger.logException("failed.clear.yoda.header", "[YODA-CLEAR] failed clear yoda header.", e);
            request = chain.request();
        }
        
        return chain.proceed(request).map(new OriginalResponseLogger(request));
    }
}
