/*
 * Lets a lab setting inherited from NetlabConfigStore override traffic. When isValid accepts the
 * current type and value, a type that isType8 accepts puts the value in place of the request's
 * User-Agent. Any other valid type sends the request unchanged and rewrites the response status
 * code to the value.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.base.NetlabConfigStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderOverrideInterceptor extends NetlabConfigStore implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        int type = getNetlabType();
        String value = getNetlabValue();
        if (isValid(type, value)) {
            if (isType8(type)) {
                return chain.proceed(originalRequest.newBuilder().header("User-Agent", value).build());
            } else {
                Response response = chain.proceed(originalRequest);
                // The value must parse as a decimal int, or Integer.valueOf throws
                // NumberFormatException after the request has already run.
                return response.newBuilder().code(Integer.valueOf(value)).build();
            }
        }
        return chain.proceed(originalRequest);
    }
}
