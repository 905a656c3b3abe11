/*
 * Base for the synchronous MRN automator commands. Subclasses supply methodName and handle.
 * handleMessage runs handle with the request params, never null, and turns its result or any
 * Exception into a response carrying the request id. required is the shared check for mandatory
 * string params, and it fails through that same error path.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.debug.automar.builder.AutomatorResponseBuilder;
import com.meituan.android.mrn.debug.automar.utils.MRNAutomatorUtils;
import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;

import org.json.JSONObject;

/**
 * Shared shape of the MRN automator commands: a synchronous handler of the request's params that
 * answers with a result object, or with the error message when it throws.
 */
abstract class MRNBaseAutomatorService implements IAutomatorService {

    /** The result of the command; throws to answer with an error. */
    abstract JSONObject handle(JSONObject params) throws Exception;

    @Override
    public String sourceFrom() {
        return "MRN";
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public AutomatorResponse handleMessage(AutomatorRequest request) {
        // A null request gets no response at all, not an error.
        if (request == null) {
            return null;
        }
        try {
            // Missing params become an empty object, so handle and required never see null.
            JSONObject params = request.getParams();
            return AutomatorResponseBuilder.newBuilder()
                    .setId(request.getId())
                    .setResult(handle(params == null ? new JSONObject() : params))
                    .build();
        } catch (Exception e) {
            // Logs under the command's name, so failures show which command broke.
            FLog.h(methodName(), "automator command failed", e);
            return AutomatorResponseBuilder.newBuilder()
                    .setId(request.getId())
                    .setErrorMsg(String.valueOf(e.getMessage()))
                    .build();
        }
    }

    @Override
    public void sendResponseMessage(AutomatorResponse response) {
        MRNAutomatorUtils.customSendMessage(response);
    }

    /**
     * An absent key and an empty string are both rejected. The exception reaches the caller as an
     * error response through handleMessage's catch.
     */
    static String required(JSONObject params, String key) {
        String value = params.optString(key, "");
        if (value.isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }
}
