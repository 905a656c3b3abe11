/*
 * Pairs an MSCEngine with a ComponentEventWrapper built from the MsiContext's event dispatcher and
 * the view's arguments, so a native view can send component events; each
 * MSCNativeViewApi.bindViewContext call creates one.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.ComponentEventWrapper;
import com.meituan.msi.dispather.IMsiDispatcher;

public final class ComponentEventHolder {
    final IMsiDispatcher dispatcher;
    final MSCEngine engine;
    final ComponentEventWrapper eventWrapper;


    ComponentEventHolder(MsiContext context, MSCEngine engine, JsonObject args) {
        dispatcher = context.getEventDispatcher();
        this.engine = engine;
        context.getPageId();
        if (args.has("viewId")) {
            args.get("viewId").getAsString();
        }
        eventWrapper = new ComponentEventWrapper(dispatcher, args);
    }

    /**
     * 派发事件
     *
     * @param event  事件名称
     * @param params 事件参数
     */
    public final void dispatchEvent(String event, Object params) {
        // Forwards unchanged to the wrapper built in the constructor.
        eventWrapper.dispatchEvent(event, params);
    }

    public final MSCEngine getEngine() {
        return engine;
    }
}
