package com.meituan.android.mrn.module.jshandler.storage;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

import org.json.JSONObject;

/**
 * The KNB bridge method "mrn.setStorage": stores {key, value} in the MRN key-value channel ("mrn_default"), so
 * web pages share values with MRN pages.
 */
public class MRNSetStorageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String key = args == null ? null : args.optString("key", null);
        if (TextUtils.isEmpty(key) || !args.has("value")) {
            jsCallbackError(-1, "key and value are required");
            return;
        }
        MRNCIPStorageCenter.setString(jsHost().getContext(), key, args.optString("value"));
        jsCallback();
    }
}
