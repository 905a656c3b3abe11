/*
 * Horn callback that logs every config delivery and, on success, parses the payload as JSON and
 * copies three booleans into the RouterConfig it was created for.
 */
package com.meituan.android.paybase.payrouter;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.PayLogger;

import java.util.HashMap;

import org.json.JSONObject;

final class RouterConfigCallback implements HornCallback {

    private final RouterConfig configHolder;

    private RouterConfigCallback(RouterConfig configHolder) {
        this.configHolder = configHolder;
    }

    public static HornCallback create(RouterConfig configHolder) {
        return new RouterConfigCallback(configHolder);
    }

    @Override
    public final void onChanged(boolean success, String data) {
        PayLogger.logHornConfig("new_router_config", success, data);
        // A failed delivery leaves the previous switch values in place.
        if (!success) {
            return;
        }

        try {
            // Unparsable data throws here before any field is written, so values stay unchanged;
            // in a parsed payload a missing key sets its switch to false.
            JSONObject json = new JSONObject(data);
            configHolder.cashierSwitch = json.optBoolean("cashier_switch");
            configHolder.requestRulesEngine = json.optBoolean("request_rules_engine");
            configHolder.requestPredisplay = json.optBoolean("request_predisplay");
        } catch (Exception e) {
            HashMap<String, Object> scene = new HashMap<>();
            scene.put("scene", "RouterHornService_callback_Exception");
            scene.put("message", e.getMessage());
            PayLogger.logWithParamsAndTags("路由异常", scene, PayLogger.routerErrorTags);
        }
    }
}
