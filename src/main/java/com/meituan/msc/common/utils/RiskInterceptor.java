/*
 * OkHttp interceptor that forwards requests to the shared MT risk interceptor only when a_2.e
 * returns true for the app context. Otherwise it answers with a synthetic response, and the
 * request is not passed down the chain. IOExceptions are logged and rethrown, while other
 * exceptions are logged and turned into a synthetic response.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RiskInterceptor implements Interceptor {

    private Interceptor delegate;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (com.meituan.android.risk.mtretrofit.a_2.e(MSCEnvHelper.getContext())) {
                delegate = InterceptorHolder.getMtRiskInterceptor();
                return delegate.intercept(chain);
            } else {
                // Code 10001 with message "MTRisk close" and an empty body marks the skipped case.
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(10001)
                        .message("MTRisk close")
                        .body(ResponseBody.create(null, ""))
                        .build();
            }
        } catch (IOException e) {
            MSCLogger.error("RiskInterceptor intercept", e);
            throw e;
        } catch (Exception e) {
            MSCLogger.error("RiskInterceptor intercept", e);
            // Code 10000 carries the exception's toString as its message, so callers get a
            // response rather than an exception. Errors are not caught here.
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(10000)
                    .message(e.toString())
                    .body(ResponseBody.create(null, ""))
                    .build();
        }
    }
}
