package com.meituan.passport.api;

import com.meituan.android.common.ServerSetting;
import com.meituan.passport.converter.PassportConverterFactory;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpException;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import rx.Observable;

/**
 * Builds a passport service interface on the app's HTTP stack (RestAdapterHook), for the network
 * environment the hook names. The server setting (ServerSetting, the system property
 * "acatx.server") points all passport services at another server, keeping their paths.
 *
 * A service whose methods return rx Observables declares their HTTP form in a nested interface
 * "Calls" (same names and parameters, returning Call); each call then runs when the Observable is
 * subscribed and emits the answer, or fails with the service's ApiException.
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
                    .addConverterFactory(PassportConverterFactory.create());
            if (hook != null && hook.getCallFactory() != null) {
                builder.callFactory(hook.getCallFactory());
            }
            retrofit = builder.build();
            retrofitBaseUrl = baseUrl;
        }
        Class<?> calls = callsOf(service);
        if (calls == null) {
            return retrofit.create(service);
        }
        final Object target = retrofit.create(calls);
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(target, args);
            }
            Method callMethod = calls.getMethod(method.getName(), method.getParameterTypes());
            Call<?> call = (Call<?>) callMethod.invoke(target, args);
            return method.getReturnType() == Observable.class ? observe(call) : call;
        }));
    }

    private static Class<?> callsOf(Class<?> service) {
        for (Class<?> nested : service.getDeclaredClasses()) {
            if (nested.isInterface() && "Calls".equals(nested.getSimpleName())) {
                return nested;
            }
        }
        return null;
    }

    /**
     * Runs a fresh copy of call for each subscriber.
     */
    static <R> Observable<R> observe(final Call<R> call) {
        return Observable.fromCallable(() -> {
            Response<R> response = call.clone().execute();
            if (!response.isSuccessful()) {
                // Carries the answer's code, such as the traffic throttle's 10.
                throw new HttpException(response);
            }
            return response.body();
        });
    }
}
