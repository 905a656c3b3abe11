package com.meituan.android.testability.automator.bean;

import org.json.JSONObject;

/**
 * A command from the automator server: {"id": ..., "method": "System.ping", "params": {...}}.
 */
public final class AutomatorRequest {
    private String id;
    private String method;
    private JSONObject params;

    public final String getId() {
        return this.id;
    }

    public final String getMethod() {
        return this.method;
    }

    public final JSONObject getParams() {
        return this.params;
    }
}
