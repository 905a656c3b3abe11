/*
 * Holds the reply to an automator request: the id of the request it answers and a JSON result.
 * Both are filled through plain setters before the reply is sent.
 */
package com.meituan.android.testability.automator.bean;

import org.json.JSONObject;

public final class AutomatorResponse {
    private String requestId;
    private JSONObject result;

    public final String getRequestId() {
        return this.requestId;
    }

    public final JSONObject getResult() {
        return this.result;
    }

    public final void setRequestId(String str) {
        this.requestId = str;
    }

    public final void setResult(JSONObject jSONObject) {
        this.result = jSONObject;
    }
}
