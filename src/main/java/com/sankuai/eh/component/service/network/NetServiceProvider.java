/*
 * Builds the EH request service once, on first use, and hands out a wrapper that rewrites every
 * request URL through ServerSetting.url before posting.
 */
package com.sankuai.eh.component.service.network;

import com.meituan.android.common.ServerSetting;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;

import okhttp3.OkHttpClient;

/**
 * The EH request service. URLs go through the app's server setting (acatx.server).
 */
public final class NetServiceProvider {
    /**
     * Volatile, so the double-checked lock in getService gives other threads a fully built
     * service.
     */
    private static volatile EHNetService service;

    private NetServiceProvider() {
    }

    public static EHNetService getService() {
        if (service == null) {
            synchronized (NetServiceProvider.class) {
                if (service == null) {
                    final EHNetService target = new Retrofit.Builder()
                            .callFactory(OkHttpCallFactory.create(new OkHttpClient()))
                            .baseUrl(ServerSetting.url("https://ehc.example/")).build().create(EHNetService.class);
                    // The lambda implements the interface's one method; each call passes its own
                    // URL, which takes the place of the base URL.
                    service = (url, headers, body) -> target.postJson(ServerSetting.url(url), headers, body);
                }
            }
        }
        return service;
    }
}
