package com.android.meituan.multiprocess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Despite its name, the registry of the app's cross-process services: each service name maps to
 * the content provider uri that serves it in its process.
 */
public final class JarvisReporter {

    private final Map<String, String> services = new ConcurrentHashMap<>();

    public void register(String serviceName, String providerUri) {
        if (serviceName != null && providerUri != null) {
            services.put(serviceName, providerUri);
        }
    }

    /**
     * The provider uri of the service, or null when none registered it.
     */
    public String getProviderUri(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }
}
