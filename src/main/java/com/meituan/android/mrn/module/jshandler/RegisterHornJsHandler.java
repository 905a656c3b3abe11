package com.meituan.android.mrn.module.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.horn.Horn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.registerHorn": registers for the Horn config {type} and answers
 * {enable, result} each time Horn hands the config over.
 */
public class RegisterHornJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String type = args == null ? null : args.optString("type", null);
        if (TextUtils.isEmpty(type)) {
            jsCallbackError(-1, "type is required");
            return;
        }
        Horn.register(type, (enable, config) -> {
            JSONObject result = new JSONObject();
            try {
                result.put("enable", enable);
                result.put("result", config);
            } catch (JSONException e) {
                jsCallbackError(-1, e.getMessage());
                return;
            }
            jsCallback(result);
        });
    }
}
