/*
 * ProxyFactory mapper bound to one service class. Each map call asks the target router for that
 * service's slot and returns getOrRefresh with singleton set to true.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.payrouter.remake.router.DefaultRouter;
import com.meituan.android.payrouter.utils.ProxyFactory;

final class ServiceCreator implements ProxyFactory.Mapper {
    private final Class   serviceClass;

    private final boolean singleton;

    public static ProxyFactory.Mapper create(Class serviceClass) {
        return new ServiceCreator(serviceClass);
    }

    private ServiceCreator(Class serviceClass) {
        this.serviceClass = serviceClass;
        // No constructor sets this to anything else, so every mapper passes true.
        this.singleton = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object map(Object target) {
        // The target must be a DefaultRouter, or this cast throws ClassCastException.
        return ((DefaultRouter) target).getService(serviceClass).getOrRefresh(singleton);
    }
}
