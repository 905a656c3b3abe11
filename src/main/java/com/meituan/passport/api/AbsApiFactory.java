package com.meituan.passport.api;

import android.text.TextUtils;

import com.meituan.passport.converter.PassportConverterFactory;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds a passport service interface on the app's HTTP stack (RestAdapterHook), for the network
 * environment the hook names. The setting "acatx.passport.server" (a system property such as
 * "http://127.0.0.1:8080") points all passport services at another server, keeping their paths.
 */
public abstract class AbsApiFactory<T> {
    public static final String SERVER_SETTING = "acatx.passport.server";

    private Retrofit retrofit;
    private String retrofitBaseUrl;

    protected abstract String getBaseUrl(int environment);

    protected abstract Class<T> getApiClass();

    public T create() {
        return create(getApiClass());
    }

    public synchronized <S> S create(Class<S> service) {
        RestAdapterHook hook = PassportPlugins.getInstance().getRestAdapterHook();
        String baseUrl = resolveBaseUrl(getBaseUrl(hook == null ? 1 : hook.getNetEnv()));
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

    /**
     * The base URL with its scheme and host replaced by the server setting, when there is one.
     */
    static String resolveBaseUrl(String baseUrl) {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return baseUrl;
        }
        int hostStart = baseUrl.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : baseUrl.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : baseUrl.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
