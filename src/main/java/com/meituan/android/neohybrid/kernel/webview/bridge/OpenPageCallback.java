/*
 * Carries a page result back to the JavaScript caller: the EventBus hands in a map, which is
 * copied into a JSONObject and sent through the stored handler's jsCallback.
 */
package com.meituan.android.neohybrid.kernel.webview.bridge;

import com.meituan.android.neohybrid.framework.eventbus.EventBus;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenPageCallback implements EventBus.EventListener2 {
    public final OpenPage handler;

    @Override
    public final void handleResult(Map map) {
        JSONObject result = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            try {
                // Keys are cast to String; an entry JSONObject rejects, such as a NaN number, is
                // left out without stopping the copy.
                result.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // 跳过无法写入的字段
            }
        }
        this.handler.jsCallback(result);
    }

    public OpenPageCallback(OpenPage openPage) {
        this.handler = openPage;
    }
}
