/*
 * Holds the ServiceRuntime as the ServiceCallback handed to startService when the JS engine is
 * pre-created.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.service.ServiceCallback;

final class ServiceEngineCallback implements ServiceCallback {
    final ServiceRuntime serviceRuntime;

    ServiceEngineCallback(ServiceRuntime r) {
        serviceRuntime = r;
    }

}
