package com.meituan.android.testability.automator.services.base;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;

/**
 * One automator command, registered in the ServiceLoader and found by its method name. sourceFrom
 * is "BASE" for the built-in commands, otherwise the module that adds it, such as "MRN".
 */
public interface IAutomatorService {

    AutomatorResponse handleMessage(AutomatorRequest request);

    boolean isAsync();

    String methodName();

    String sourceFrom();

    void sendResponseMessage(AutomatorResponse response);

    /**
     * Handles the request and sends the response back to the automator server.
     */
    default void handleMessageInternal(AutomatorRequest request) {
        ResponseSender.handleMessageInternal(this, request);
    }
}
