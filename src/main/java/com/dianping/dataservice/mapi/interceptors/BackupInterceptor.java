/*
 * Delegates each call to whatever interceptor the registry holds under this name at that moment,
 * so a slot can be filled or emptied without rebuilding the chain.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

final class BackupInterceptor implements RxInterceptor {

    private final String name;

    public BackupInterceptor(String name) {
        this.name = name;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        final RxInterceptor interceptor = InterceptorRegistry.getInstance().getInterceptor(name);
        return interceptor != null ? interceptor.intercept(chain) : chain.proceed(chain.request());
    }
}
