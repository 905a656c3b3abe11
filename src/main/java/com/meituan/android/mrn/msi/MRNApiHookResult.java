package com.meituan.android.mrn.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of one hooked MSI API call: the response body (as a Gson or an org.json object,
 * whichever the caller asked for), or the error, and the step's timing.
 */
public class MRNApiHookResult {
    private final MRNApiHookNode apiNode;
    private final MRNMsiApiStepInfo stepInfo;
    private volatile JsonObject response;
    private volatile JSONObject responseJSONObject;
    private volatile boolean success;
    private volatile String errorMsg;

    public MRNApiHookResult(MRNApiHookNode apiNode) {
        this.apiNode = apiNode;
        this.stepInfo = new MRNMsiApiStepInfo(apiNode == null ? null : apiNode.name, apiNode == null ? null : apiNode.scope);
    }

    public MRNApiHookNode getApiNode() {
        return apiNode;
    }

    public void setStartTime(long startTime) {
        stepInfo.startTime = startTime;
    }

    public void setResponse(JsonObject response) {
        this.response = response;
        finish(true, null);
    }

    public void setResponse(JSONObject response) {
        this.responseJSONObject = response;
        finish(true, null);
    }

    public void onError(String errorMsg) {
        finish(false, errorMsg);
    }

    private void finish(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
        stepInfo.success = success;
        stepInfo.errorMsg = errorMsg;
        if (stepInfo.startTime > 0) {
            stepInfo.cost = System.currentTimeMillis() - stepInfo.startTime;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The body as a Gson object; a body set as an org.json object is converted.
     */
    public JsonObject getResponse() {
        if (response == null && responseJSONObject != null) {
            JsonElement element = new JsonParser().parse(responseJSONObject.toString());
            response = element.isJsonObject() ? element.getAsJsonObject() : null;
        }
        return response;
    }

    /**
     * The body as an org.json object; a body set as a Gson object is converted.
     */
    public JSONObject getResponseJSONObject() {
        if (responseJSONObject == null && response != null) {
            try {
                responseJSONObject = new JSONObject(response.toString());
            } catch (JSONException e) {
                return null;
            }
        }
        return responseJSONObject;
    }

    public MRNMsiApiStepInfo getMsiApiStepInfo() {
        return stepInfo;
    }
}
