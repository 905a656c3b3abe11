package com.sankuai.meituan.retrofit2.callfactory;

import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The call factories known by name. "defaultokhttp" and "okhttp" run over a shared OkHttpClient;
 * "nvnetwork" and "defaultnvnetwork" run through the nvnetwork service (which reaches HTTP when
 * no tunnel is up); "oknv" runs through the nvnetwork service until switched to okhttp. A registered factory replaces the built-in one of that name.
 */
public final class CallFactoryRegistry {
    public static final String DEFAULT_OKHTTP = "defaultokhttp";
    private static final Map<String, RawCall.Factory> FACTORIES = new ConcurrentHashMap<>();
    private static volatile OkHttpClient sharedClient;

    private CallFactoryRegistry() {
    }

    public static void register(String name, RawCall.Factory factory) {
        FACTORIES.put(name, factory);
    }

    public static RawCall.Factory get(String name) {
        if (name == null) {
            name = DEFAULT_OKHTTP;
        }
        RawCall.Factory factory = FACTORIES.get(name);
        if (factory != null) {
            return factory;
        }
        switch (name) {
            case "oknv":
                factory = new OkNvCallFactory(NvNetworkCallFactory.create(),
                        OkHttpCallFactory.create(sharedClient()));
                break;
            case "nvnetwork":
            case "defaultnvnetwork":
                factory = NvNetworkCallFactory.create();
                break;
            default:
                factory = OkHttpCallFactory.create(sharedClient());
                break;
        }
        RawCall.Factory previous = FACTORIES.putIfAbsent(name, factory);
        return previous == null ? factory : previous;
    }

    public static OkHttpClient sharedClient() {
        if (sharedClient == null) {
            synchronized (CallFactoryRegistry.class) {
                if (sharedClient == null) {
                    sharedClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sharedClient;
    }
}
