package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * The shared call factories, one per key. They come from the network kernel that the
 * ServiceLoader registers as {@link INetFactory} under "kernel". Keys naming "nv" ("oknv",
 * "nvnetwork", "defaultnvnetwork") go through the Shark tunnel when it is available; the others
 * ("defaultokhttp", "okhttp") are plain OkHttp.
 */
public final class CallFactorySingleton {

    private static final Map<String, RawCall.Factory> FACTORIES = new ConcurrentHashMap<>();

    private CallFactorySingleton() {
    }

    public static RawCall.Factory getInstance(String key) {
        String name = key == null ? "oknv" : key;
        RawCall.Factory factory = FACTORIES.get(name);
        if (factory == null) {
            synchronized (FACTORIES) {
                factory = FACTORIES.get(name);
                if (factory == null) {
                    factory = createCallFactory(configFor(name));
                    if (factory != null) {
                        FACTORIES.put(name, factory);
                    }
                }
            }
        }
        return factory;
    }

    public static RawCall.Factory getCallFactory(String key) {
        return getInstance(key);
    }

    /**
     * A call factory that sends its calls through the given client.
     */
    public static RawCall.Factory getCallFactory(OkHttpClient client) {
        return com.sankuai.meituan.retrofit2.callfactory.okhttp3.b_2.b(client);
    }

    /**
     * A new call factory for the given configuration, or null when no network kernel is registered.
     */
    static RawCall.Factory createCallFactory(NetConfig config) {
        INetFactory netFactory = netFactory();
        return netFactory == null ? null : netFactory.newCallFromConfig(config);
    }

    static INetFactory netFactory() {
        List<INetFactory> factories = ServiceLoader.loadServices(INetFactory.class, "kernel");
        return factories == null || factories.isEmpty() ? null : factories.get(0);
    }

    private static NetConfig configFor(String key) {
        final boolean shark = key.contains("nv");
        return new NetConfig() {
            @Override
            public boolean enableShark() {
                return shark;
            }
        };
    }
}
