package com.meituan.android.mrn.module.jshandler.storage;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "mrn.getStorage": answers {value} stored under the key in the MRN key-value channel
 * (no value when there is none).
 */
public class MRNGetStorageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String key = args == null ? null : args.optString("key", null);
        if (TextUtils.isEmpty(key)) {
            jsCallbackError(-1, "key is required");
            return;
        }
        String value = MRNCIPStorageCenter.getString(jsHost().getContext(), key, null);
        JSONObject result = new JSONObject();
        try {
            if (value != null) {
                result.put("value", value);
            }
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
