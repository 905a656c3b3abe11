/*
 * Holds a PageRuntimeBase as a ServiceListener; it stores only that reference.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.service.ServiceListener;

final class ServiceEngineListener implements ServiceListener {
    final PageRuntimeBase runtime;

    ServiceEngineListener(PageRuntimeBase r) {
        runtime = r;
    }

}
