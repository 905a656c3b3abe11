package com.meituan.network.request;

import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The HTTP engine the MSI network APIs are initialised with: the shared OkHttp call factory.
 */
public class CommonHttpEngine {

    public RawCall.Factory callFactory() {
        return CallFactoryRegistry.get(CallFactoryRegistry.DEFAULT_OKHTTP);
    }
}
