package com.meituan.android.testability.automator.services.base;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.manager.AutomatorClient;

import org.json.JSONObject;

/**
 * Sends automator responses over the client's WebSocket as {"id": requestId, "result": {...}}.
 */
public final class ResponseSender {

    private ResponseSender() {
    }

    /**
     * Runs the service on the request (on its own thread when the service is async) and sends
     * what it returns. A response without an id answers the request it came from; a null response
     * sends nothing.
     */
    public static void handleMessageInternal(final IAutomatorService service, final AutomatorRequest request) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                AutomatorResponse response = service.handleMessage(request);
                if (response == null) {
                    return;
                }
                if (response.getRequestId() == null && request != null) {
                    response.setRequestId(request.getId());
                }
                service.sendResponseMessage(response);
            }
        };
        if (service.isAsync()) {
            new Thread(work, "automator-" + service.methodName()).start();
        } else {
            work.run();
        }
    }

    public static void send(AutomatorResponse response) {
        if (response == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("id", response.getRequestId());
            message.put("result", response.getResult());
            AutomatorClient.getInstance().sendMessage(message.toString());
        } catch (Exception ignored) {
            // 构造失败的响应不发送
        }
    }
}
