package com.meituan.android.recce.common.bridge.request.interceptor;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.android.recce.Recce;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Signs the bridge's requests through the security SDK's interceptor for the retrofit fork.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return new MtRetrofitInterceptor(Recce.getContext()).intercept(chain);
    }
}
