/*
 * Checks each request URL against its own TrafficManager and, when limited, returns a
 * TooFrequentResponse without calling chain.proceed, so the request never reaches later
 * interceptors or the network. Strategies are set through getManager().
 */
package com.sankuai.meituan.trafficcontroller;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.trafficcontroller.manager.TrafficManager;

import java.io.IOException;
import java.util.Objects;

public final class TrafficInterceptor implements Interceptor {
    private TrafficManager manager = new TrafficManager();

    @Override // com.sankuai.meituan.retrofit2.Interceptor
    public final RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        boolean z = false;
        try {
            // Any exception from the check counts as not limited, so the request proceeds.
            z = this.manager.isRateLimited(request.url());
        } catch (Exception unused) {
        }
        if (z) {
            Objects.requireNonNull(this.manager);
            return new TooFrequentResponse(request.url());
        }
        return chain.proceed(request);
    }

    public final TrafficManager getManager() {
        return this.manager;
    }
}
