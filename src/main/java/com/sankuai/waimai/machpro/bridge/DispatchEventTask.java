/*
 * A JSTask that forwards an event to JavaScript. dispatch calls the executor context's
 * callJsMethod with the stored callback id, the fixed method name "dispatchEvent" and the params,
 * and returns whatever the JS side returns.
 */
package com.sankuai.waimai.machpro.bridge;

import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.component.MPComponent;

final class DispatchEventTask extends JSTask {
    final MPComponent component;
    final long callbackId;
    final String eventName;
    final MachArray params;
    final JSExecutor executor;

    @Override
    public final Object dispatch() {
        // Returns null instead if the executor has no context, the component is null, or the
        // component's JS node has already been released.
        if (!(this.executor.jsContext == null || this.component == null || this.component.isJSNodeReleased())) {
            return this.executor.jsContext.callJsMethod(this.callbackId, this.eventName, this.params);
        }
        return null;
    }


    DispatchEventTask(JSExecutor executor, MPComponent component, long callbackId, MachArray params) {
        this.executor = executor;
        this.component = component;
        this.callbackId = callbackId;
        this.eventName = "dispatchEvent";
        this.params = params;
    }
}
