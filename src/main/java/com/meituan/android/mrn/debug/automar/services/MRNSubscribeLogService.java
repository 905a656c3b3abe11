/*
 * Registers the Automator method "MRNNative.subscribeLog" with source "MRN" and handles it
 * synchronously. handleMessage builds a response with a null id and sets its result to a JSON
 * object holding only an "error" entry. sendResponseMessage then serializes and sends that
 * response through MRNAutomatorUtils.customSendMessage.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.debug.automar.builder.AutomatorResponseBuilder;
import com.meituan.android.mrn.debug.automar.utils.MRNAutomatorUtils;
import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNSubscribeLogService implements IAutomatorService {
    public static final String TAG = "MRNSubscribeLogService";
    @Override
    public String methodName() {
        return "MRNNative.subscribeLog";
    }

    @Override
    public String sourceFrom() {
        return "MRN";
    }

    public void handleMessageInternal(AutomatorRequest request) {
        ResponseSender.handleMessageInternal(this, request);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public AutomatorResponse handleMessage(AutomatorRequest message) {
        // A null message gives a null response, which customSendMessage ignores, so nothing is
        // sent.
        if (message == null) {
            return null;
        }
        AutomatorResponse response = AutomatorResponseBuilder.newBuilder()
                .setId(null)
                .build();
        JSONObject result = new JSONObject();
        // put with a fixed non-null key and string value does not fail in practice. The catch
        // exists only because JSONObject.put declares JSONException.
        try {
            result.put("error", "params is null");
        } catch (JSONException ignored) {
        }
        response.setResult(result);
        return response;
    }

    @Override
    public void sendResponseMessage(AutomatorResponse response) {
        MRNAutomatorUtils.customSendMessage(response);
    }

}
