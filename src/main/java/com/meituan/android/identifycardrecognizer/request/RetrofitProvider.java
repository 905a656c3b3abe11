/*
 * Builds once and caches the Retrofit that IdCardRetrofit uses, wiring in the pay-base host, an
 * encrypting converter factory, four interceptors and a call factory. The call factory is its own
 * lazily created singleton that forwards every request to a pay-base factory built with a timeout
 * value of 60. Both caches are filled on first use, so the host and context read from
 * PayBaseConfig at that moment stay fixed for the rest of the process.
 */
package com.meituan.android.identifycardrecognizer.request;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.encrypt.EncryptConverterFactory;
import com.meituan.android.paybase.encrypt.EncryptInterceptor;
import com.meituan.android.paybase.net.CallFactoryProvider;
import com.meituan.android.paybase.net.interceptor.HeaderInterceptor;
import com.meituan.android.paybase.net.interceptor.JarvisReporter;
import com.meituan.android.paybase.net.interceptor.ParamInterceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RetrofitProvider {

    private static volatile Retrofit retrofit;

    private RetrofitProvider() {
    }

    /**
     * Package-private, so only classes in this package, such as IdCardRetrofit, obtain it;
     * double-checked locking on the volatile field builds it at most once.
     */
    static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(PayBaseConfig.getProvider().getHost())
                            .callFactory(TimeoutCallFactory.getInstance())
                            .addConverterFactory(new EncryptConverterFactory(PayBaseConfig.getProvider().getApplicationContext()))
                            .addInterceptor(new JarvisReporter())
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new ParamInterceptor())
                            .addInterceptor(new EncryptInterceptor(PayBaseConfig.getProvider().getApplicationContext(), AppKeyProvider.getInstance()))
                            .build();
                }
            }
        }

        return retrofit;
    }

    /**
     * Wraps a pay-base call factory so it is created on the first Retrofit build and then reused
     * for every request.
     */
    private static final class TimeoutCallFactory implements RawCall.Factory {

        private RawCall.Factory delegate;

        private static volatile TimeoutCallFactory instance;

        public static TimeoutCallFactory getInstance() {
            if (instance == null) {
                synchronized (TimeoutCallFactory.class) {
                    if (instance == null) {
                        instance = new TimeoutCallFactory();
                    }
                }
            }

            return instance;
        }

        private TimeoutCallFactory() {
            // The delegate is fixed here, so the timeout value and application context cannot
            // change after the first call to getInstance.
            delegate = CallFactoryProvider.getCallFactory(60, PayBaseConfig.getProvider().getApplicationContext());
        }

        @Override
        public RawCall get(Request request) {
            return delegate.get(request);
        }
    }
}
