/*
 * Stand-in for the security SDK's request-signing interceptor for nvnetwork (its signer is native
 * and not in this build): requests go on unsigned.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

public class NVCandyInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(Chain chain) {
        return chain.proceed(chain.request());
    }
}
