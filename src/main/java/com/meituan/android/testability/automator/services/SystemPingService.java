/*
 * Answers System.ping with the fixed result {"status": "ok", "message": "pong"}, a liveness check
 * that reads no other state. The response carries a null request id and is sent through
 * ResponseSender.
 */
package com.meituan.android.testability.automator.services;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemPingService implements IAutomatorService {
    @Override
    public final AutomatorResponse handleMessage(AutomatorRequest automatorRequest) {
        AutomatorResponse result = new AutomatorResponse();
        // A null request throws NullPointerException before the result is filled.
        Objects.requireNonNull(automatorRequest);
        result.setRequestId(null);
        JSONObject jSONObject = new JSONObject();
        // With fixed names and string values these puts are not expected to fail. A JSONException
        // would only be printed, and the partly filled object would still be returned.
        try {
            jSONObject.put("status", "ok");
            jSONObject.put("message", "pong");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setResult(jSONObject);
        return result;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final String methodName() {
        return "System.ping";
    }

    @Override
    public final void sendResponseMessage(AutomatorResponse automatorResponse) {
        ResponseSender.send(automatorResponse);
    }

    @Override
    public final String sourceFrom() {
        // A BASE source puts this service in the map the router consults first, under System.ping.
        return "BASE";
    }
}
