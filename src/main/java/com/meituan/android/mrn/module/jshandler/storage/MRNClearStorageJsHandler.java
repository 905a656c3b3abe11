/*
 * Checks the key, removes its entry through MRNCIPStorageCenter with the host's context, then
 * answers success.
 */
package com.meituan.android.mrn.module.jshandler.storage;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

import org.json.JSONObject;

/**
 * The KNB bridge method "mrn.clearStorage": removes the key from the MRN key-value channel.
 */
public class MRNClearStorageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String key = args == null ? null : args.optString("key", null);
        // A missing or empty key, for example {} or {key: ""}, answers an error and leaves storage
        // untouched.
        if (TextUtils.isEmpty(key)) {
            jsCallbackError(-1, "key is required");
            return;
        }
        MRNCIPStorageCenter.remove(jsHost().getContext(), key);
        jsCallback();
    }
}
