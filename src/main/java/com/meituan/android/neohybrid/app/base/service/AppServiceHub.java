package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.services.ContextService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds app-wide objects by type (such as the doc config JSON whose routes and global flags
 * PluginManagerImpl reads); init starts it empty.
 */
public final class AppServiceHub implements ContextService {

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public void init() {
        services.clear();
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type == null ? null : type.cast(services.get(type));
    }

    @Override
    public <T> void putService(Class<T> type, T service) {
        if (type != null && service != null) {
            services.put(type, service);
        }
    }
}
