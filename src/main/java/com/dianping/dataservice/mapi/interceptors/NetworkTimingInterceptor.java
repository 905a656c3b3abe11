/*
 * When the timing-header setting is on, records wall-clock time before proceeding and has
 * TimingHeaderAppender add timing headers to the response; otherwise the request passes straight
 * through.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * 耗时记录拦截器
 */
final class NetworkTimingInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(Chain chain) {
        if (!MapiConfigs.getInstance().isTimingHeaderEnabled()) {
            return chain.proceed(chain.request());
        }

        final long begin = System.currentTimeMillis();
        return chain
                .proceed(chain.request())
                .map(new TimingHeaderAppender(begin));
    }
}
