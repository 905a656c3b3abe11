/*
 * Sends app-state events to the logic layer through the engine's service bridge.
 */
package com.meituan.msc.modules.api.legacy.appstate;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知逻辑层应用状态：资源就绪等消息经逻辑层通道发出。
 */
public class AppStateApi {
    private final MSCEngine engine;

    public AppStateApi(MSCEngine engine) {
        this.engine = engine;
    }

    public void notifyResourceReady(String params) {
        ServiceBridge bridge = engine.getServiceBridge();
        // Without a bridge, the notice is logged and dropped, not queued.
        if (bridge == null) {
            MSCLogger.warn("AppStateApi", "notifyResourceReady: no service bridge");
            return;
        }
        // The message is {"event":"onResourceReady","params":params}, with params kept as a string
        // value, so JSON text arrives escaped inside it.
        JSONObject message = new JSONObject();
        try {
            message.put("event", "onResourceReady");
            message.put("params", params);
        } catch (JSONException ignored) {
            // 键都是常量
        }
        bridge.post(message.toString());
        bridge.flush();
    }
}
