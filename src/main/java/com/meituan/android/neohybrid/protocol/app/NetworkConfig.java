/*
 * Supplies a host, request interceptors and a raw call factory for the retrofit2 network stack.
 */
package com.meituan.android.neohybrid.protocol.app;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.List;

public interface NetworkConfig {
    String getHost();

    List<Interceptor> getInterceptors();

    RawCall.Factory getCallFactory();
}
