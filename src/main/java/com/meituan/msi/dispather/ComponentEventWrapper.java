/*
 * Wraps another dispatcher so that each event a component sends carries the component's uiArgs as
 * ui data. This makes it a view event downstream.
 */
package com.meituan.msi.dispather;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a component's events with the component's ui args (viewId, pageId) attached.
 */
public class ComponentEventWrapper implements IMsiDispatcher {
    private final IMsiDispatcher dispatcher;
    /**
     * Holds only the primitive entries of uiArgs, as strings. Nested objects, arrays and JSON null
     * are dropped; for example, {"viewId":12,"style":{}} keeps only {"viewId":"12"}.
     */
    private final Map<String, String> uiData = new HashMap<>();

    public ComponentEventWrapper(IMsiDispatcher dispatcher, JsonObject uiArgs) {
        this.dispatcher = dispatcher;
        if (uiArgs != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : uiArgs.entrySet()) {
                if (entry.getValue() != null && entry.getValue().isJsonPrimitive()) {
                    uiData.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

    @Override
    public void dispatchEvent(BroadcastEvent event) {
        // An event that already has ui data keeps it. Otherwise each event gets its own copy, so
        // later changes to one event never reach the shared map.
        if (event.getUiData() == null) {
            event.setUiData(new HashMap<>(uiData));
        }
        dispatcher.dispatchEvent(event);
    }

    @Override
    public void dispatchEvent(String eventName, Object data) {
        // Routes through the BroadcastEvent overload so the ui data is attached there too.
        dispatchEvent(new BroadcastEvent(eventName, data));
    }
}
