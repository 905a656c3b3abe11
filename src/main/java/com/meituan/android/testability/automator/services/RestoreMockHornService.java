/*
 * Answers the BASE.restoreMockHorn request synchronously with an empty JSON result and a null
 * request id. The response is sent through ResponseSender.
 */
package com.meituan.android.testability.automator.services;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

import java.util.Objects;

import org.json.JSONObject;

public class RestoreMockHornService implements IAutomatorService {
    @Override
    public final AutomatorResponse handleMessage(AutomatorRequest request) {
        AutomatorResponse automatorResponse = new AutomatorResponse();
        // The response object already exists at this point, but a null request still throws
        // NullPointerException before anything is returned.
        Objects.requireNonNull(request);
        automatorResponse.setRequestId(null);
        automatorResponse.setResult(new JSONObject());
        return automatorResponse;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }
    @Override
    public final String methodName() {
        return "BASE.restoreMockHorn";
    }

    @Override
    public final void sendResponseMessage(AutomatorResponse response) {
        ResponseSender.send(response);
    }

    @Override
    public final String sourceFrom() {
        // A BASE source places this service in the router map consulted first, under
        // BASE.restoreMockHorn.
        return "BASE";
    }
}
