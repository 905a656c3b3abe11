package com.dianping.titans.offline.bridge;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge method "getOfflineBundle": whether an offline resource is held for the key given as
 * "key" ("exists"), and its mime type.
 */
public class GetOfflineBundleJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String key = jsBean() == null || jsBean().argsJson == null ? null : jsBean().argsJson.optString("key", null);
        if (TextUtils.isEmpty(key)) {
            jsCallbackError(-1, "key is empty");
            return;
        }
        OfflineRuleItem item = OfflineCenter.getInstance().getPresetResource(key);
        JSONObject result = new JSONObject();
        try {
            result.put("exists", item != null);
            if (item != null) {
                result.put("mime", item.getMime());
            }
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        jsCallback(result);
    }
}
