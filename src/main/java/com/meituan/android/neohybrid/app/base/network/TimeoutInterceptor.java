/*
 * Sets each request's timeout from its "timeout" header, and uses 10000 when the header is missing
 * or its value is not positive.
 */
package com.meituan.android.neohybrid.app.base.network;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

public final class TimeoutInterceptor implements Interceptor {
    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        int timeout = 10000;
        Request req = chain.request();
        List<Header> headers = req.headers();
        if (headers != null && !headers.isEmpty()) {
            int timeoutValue = -1;
            for (Header header : headers) {
                // The name match is case-sensitive, and the header itself stays on the outgoing
                // request.
                if (header.getName().equals("timeout")) {
                    // The value is parsed as a double and truncated, so "2.5" gives 2 and then
                    // 2000, while "0.5" gives 0 and keeps the default. A non-numeric value throws
                    // NumberFormatException out of the interceptor.
                    timeoutValue = (int) Double.parseDouble(header.getValue());
                    break;
                }
            }
            // values below 1000 are taken as seconds
            if (timeoutValue > 0) {
                timeout = timeoutValue < 1000 ? timeoutValue * 1000 : timeoutValue;
            }
        }
        Request.Builder builder = req.newBuilder();
        builder.timeout(timeout);
        return chain.proceed(builder.build());
    }
}
