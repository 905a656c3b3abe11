package com.meituan.android.newarch.base.service;

import com.meituan.android.mrn.base.service.IMrnService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * Calls the container service registered in the ServiceLoader under a key (e.g.
 * "mrn.babel.report") with a payload; the callback, if any, gets its answer, or an error when no
 * service is registered under the key.
 */
public final class ServiceCaller {

    private ServiceCaller() {
    }

    public static void call(String serviceKey, Object payload, ServiceCallback callback) {
        List<IMrnService> services = ServiceLoader.loadServices(IMrnService.class, serviceKey);
        if (services == null || services.isEmpty()) {
            if (callback != null) {
                callback.onError(new IllegalStateException("no service registered as " + serviceKey));
            }
            return;
        }
        services.get(0).invoke(payload, callback);
    }
}
