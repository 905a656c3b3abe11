package com.meituan.passport.api;

import com.meituan.android.common.ServerSetting;
import com.meituan.passport.converter.PassportConverterFactory;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds a passport service interface on the app's HTTP stack (RestAdapterHook), for the network
 * environment the hook names. The server setting (ServerSetting, the system property
 * "acatx.server") points all passport services at another server, keeping their paths.
 */
public abstract class AbsApiFactory<T> {
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    protected abstract String getBaseUrl(int environment);

    protected abstract Class<T> getApiClass();

    public T create() {
        return create(getApiClass());
    }

    public synchronized <S> S create(Class<S> service) {
        RestAdapterHook hook = PassportPlugins.getInstance().getRestAdapterHook();
        String baseUrl = ServerSetting.url(getBaseUrl(hook == null ? 1 : hook.getNetEnv()));
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(PassportConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            if (hook != null && hook.getCallFactory() != null) {
                builder.callFactory(hook.getCallFactory());
            }
            retrofit = builder.build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}
