package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge method "getAccessibilityStatus": whether accessibility services (such as a screen reader)
 * are on, and whether touch exploration is.
 */
public class GetAccessibilityStatusJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        Context context = jsHost() == null ? null : jsHost().getContext();
        if (context == null) {
            jsCallbackError(-1, "no context");
            return;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        JSONObject result = new JSONObject();
        try {
            result.put("enabled", manager != null && manager.isEnabled());
            result.put("touchExplorationEnabled", manager != null && manager.isTouchExplorationEnabled());
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        jsCallback(result);
    }
}
