package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The shared call factories by name ("oknv", "nvnetwork", "defaultnvnetwork" through the nvnetwork
 * service; "defaultokhttp", "okhttp" plain OkHttp), as the Retrofit fork's
 * {@link CallFactoryRegistry} keeps them; and new factories for a caller's own {@link NetConfig},
 * made by the network kernel that the ServiceLoader registers as {@link INetFactory} under "kernel".
 */
public final class CallFactorySingleton {

    private CallFactorySingleton() {
    }

    public static RawCall.Factory getInstance(String key) {
        return CallFactoryRegistry.get(key);
    }

    public static RawCall.Factory getCallFactory(String key) {
        return CallFactoryRegistry.get(key);
    }

    /**
     * A call factory that sends its calls through the given client.
     */
    public static RawCall.Factory getCallFactory(OkHttpClient client) {
        return OkHttpCallFactory.create(client);
    }

    /**
     * A new call factory for the given configuration, or null when no network kernel is registered.
     */
    static RawCall.Factory createCallFactory(NetConfig config) {
        List<INetFactory> factories = ServiceLoader.loadServices(INetFactory.class, "kernel");
        return factories == null || factories.isEmpty() ? null : factories.get(0).newCallFromConfig(config);
    }
}
