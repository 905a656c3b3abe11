/*
 * Supplies network settings: the host from PayConfig, a fresh interceptor list on each call, and
 * the call factory registered under a fixed key.
 */
package com.meituan.android.neohybrid.framework.compat;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.android.paybase.net.interceptor.HeaderInterceptor;
import com.meituan.android.neohybrid.neo.http.interceptor.SignInterceptor;
import com.meituan.android.neohybrid.neo.http.interceptor.TraceInterceptor;
import com.meituan.android.neohybrid.protocol.app.NetworkConfig;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.net.interceptor.PayRequestInterceptor;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;

public final class NetworkConfigProvider implements NetworkConfig {
    @Override
    public final String getHost() {
        return PayConfig.getInstance().getHost();
    }

    @Override
    public final List<Interceptor> getInterceptors() {
        // The order is fixed: the two directly built interceptors come first, then the three made
        // by reflection.
        ArrayList<Interceptor> arrayList = new ArrayList<>();
        arrayList.add(new MtRetrofitInterceptor(PayConfig.getInstance().getContext()));
        arrayList.add(new PayRequestInterceptor());
        // Class.newInstance needs an accessible no-argument constructor. The first failure is
        // printed and skips the rest, so if SignInterceptor fails the list holds three entries:
        // the first two plus HeaderInterceptor.
        try {
            arrayList.add((Interceptor) HeaderInterceptor.class.newInstance());
            arrayList.add((Interceptor) SignInterceptor.class.newInstance());
            arrayList.add((Interceptor) TraceInterceptor.class.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public final RawCall.Factory getCallFactory() {
        return CallFactorySingleton.getInstance("oknv");
    }
}
