/*
 * Hands requests to the risk-control RiskMapiInterceptor when the risk setting is on, and passes
 * them straight through when it is off. The chain is wrapped in a counter so that, if the risk
 * component throws, the code knows whether it had already forwarded the request downstream.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;

import com.dianping.dataservice.mapi.utils.MapiConfigs;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.risk.mapi.interceptors.RiskMapiInterceptor;

import rx.Observable;

final class RiskInterceptor implements RxInterceptor {

    private final RiskMapiInterceptor riskInterceptor;

    private static final class CountingChain implements RxInterceptor.Chain {
        private RxInterceptor.Chain delegate;
        /**
         * Number of proceed calls made through this wrapper; it is read only after the risk
         * component throws.
         */
        private int callCount = 0;

        public CountingChain(RxInterceptor.Chain delegate) {
            this.delegate = delegate;
        }

        @Override
        public Observable<Response> proceed(final Request request) {
            callCount++;
            return delegate.proceed(request);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }

    public RiskInterceptor(Context context) {
        riskInterceptor = new RiskMapiInterceptor(context);
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        if (!MapiConfigs.getInstance().isRiskInterceptEnabled()) {
            return chain.proceed(chain.request());
        }

        final CountingChain delegated = new CountingChain(chain);
        try {
            return riskInterceptor.intercept(delegated);
        } catch (Throwable e) {
            // Rethrowing once downstream has been reached avoids sending the same request twice.
            // With a count of 0, the error is logged and the request proceeds directly, as if risk
            // interception were off.
            if (delegated.callCount > 0) {
                // 风控组件在处理过程中出现异常，并且已经调用了后续的拦截器，直接抛出异常
                throw e;
            } else {
                // 风控组件在处理过程中出现异常，并且尚未调用后续的拦截器
                MapiLogger.logException("risk.handle.error", "[RISK] Risk component error.", e);
                return chain.proceed(chain.request());
            }
        }
    }
}
