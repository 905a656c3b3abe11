/*
 * Turns an AutomatorResponse into the JSON text {"id": requestId, "result": result} and sends it
 * through the AutomatorClient singleton.
 */
package com.meituan.android.mrn.debug.automar.utils;

import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.manager.AutomatorClient;

import org.json.JSONObject;

public class MRNAutomatorUtils {
    private static final String TAG = "MRNAutomatorUtils";
    public static void customSendMessage (AutomatorResponse response) {
        // Handlers return null for a null request, and that case ends here without sending
        // anything.
        if (response == null) {
            return;
        }

        // Any exception while building or sending is swallowed, and nothing is sent.
        try {
            JSONObject message = new JSONObject();
            message.put("id", response.getRequestId());
            JSONObject result = response.getResult();
            message.put("result", result);
            String msg = message.toString();
            // org.json's put with a null value removes the key. If both requestId and result are
            // null the text is "{}", and the message is skipped.
            if (!msg.isEmpty() && !msg.equals("{}")) {
                AutomatorClient.getInstance().sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }
}
