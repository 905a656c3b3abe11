/*
 * Times each request. On success it reports the elapsed milliseconds under a key made from the
 * full request URL; on an IOException it logs the exception message under the same key and
 * rethrows.
 */
package com.meituan.android.paybase.net.interceptor;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * Reports each pay request and how long it took, in milliseconds, or that it failed.
 */
public class JarvisReporter implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            RawResponse response = chain.proceed(request);
            // The key uses the whole URL string, query included, unlike the path-only keys of the
            // cat interceptors.
            CatAnalytics.report("pay_request " + request.url(), String.valueOf(System.currentTimeMillis() - start));
            return response;
        } catch (IOException e) {
            // Only IOException is caught, so other exceptions from the chain pass through
            // unreported; getMessage may be null here.
            CatAnalytics.logError("pay_request " + request.url(), e.getMessage());
            throw e;
        }
    }
}
