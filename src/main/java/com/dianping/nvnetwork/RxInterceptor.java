package com.dianping.nvnetwork;

import rx.Observable;

/**
 * An interceptor of the nvnetwork service: it may change the request, and maps the answer that
 * the rest of the chain emits.
 */
public interface RxInterceptor {

    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
