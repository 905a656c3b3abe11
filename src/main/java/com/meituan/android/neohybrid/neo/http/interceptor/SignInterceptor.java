package com.meituan.android.neohybrid.neo.http.interceptor;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Signs each hybrid request through the security SDK's retrofit signer, with the pay context.
 */
public class SignInterceptor implements Interceptor {

    private final MtRetrofitInterceptor signer = new MtRetrofitInterceptor(PayConfig.getInstance().getContext());

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return signer.intercept(chain);
    }
}
