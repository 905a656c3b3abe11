/*
 * Looks up the implementation class name registered for one service name and creates an instance
 * of it with the given class loader through InstanceFactory.
 */
package com.sankuai.meituan.serviceloader;

import android.text.TextUtils;

import java.util.Map;

public final class ServiceInstanceLoader<T> {
    private final String serviceName;
    private final Map<String, String> serviceMap;
    private final ClassLoader classLoader;

    ServiceInstanceLoader(Map<String, String> serviceMap, String serviceName, ClassLoader classLoader) {
        this.serviceName = serviceName;
        this.serviceMap = serviceMap;
        this.classLoader = classLoader;
    }

    /**
     * Returns null when the service name is empty or the map holds no non-empty class name for it;
     * the cast to T is unchecked, so a mismatched type surfaces only where the result is used.
     */
    public final T loadService() {
        String serviceImplClass;
        if (!TextUtils.isEmpty(this.serviceName) && !TextUtils.isEmpty(this.serviceName)) {
            serviceImplClass = this.serviceMap.get(this.serviceName);
            return !TextUtils.isEmpty(serviceImplClass) ? (T) InstanceFactory.createInstance(this.classLoader, serviceImplClass) : null;
        } else {
            return null;
        }
    }
}
