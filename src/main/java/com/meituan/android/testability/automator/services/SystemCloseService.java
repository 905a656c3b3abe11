/*
 * Handles System.close by closing the shared AutomatorClient's socket and resetting its connection
 * state. It returns null instead of a response object.
 */
package com.meituan.android.testability.automator.services;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.manager.AutomatorClient;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

public class SystemCloseService implements IAutomatorService {
    @Override
    public final AutomatorResponse handleMessage(AutomatorRequest automatorRequest) {
        // disconnect nulls the socket before the close completes, so the resulting onClosed does
        // not schedule a reconnect.
        AutomatorClient.getInstance().disconnect();
        return null;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final String methodName() {
        return "System.close";
    }

    @Override
    public final void sendResponseMessage(AutomatorResponse automatorResponse) {
        ResponseSender.send(automatorResponse);
    }

    @Override
    public final String sourceFrom() {
        // A BASE source means the router finds this service before any other source's service for
        // System.close.
        return "BASE";
    }
}
