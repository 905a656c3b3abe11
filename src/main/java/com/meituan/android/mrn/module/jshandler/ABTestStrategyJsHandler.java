package com.meituan.android.mrn.module.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.config.MRNStrategyProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.getABStrategy": answers {strategy} with the AB-test strategy the app's
 * strategy provider gives for the business {biz} (no strategy when it gives none).
 */
public class ABTestStrategyJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String biz = args == null ? null : args.optString("biz", null);
        if (TextUtils.isEmpty(biz)) {
            jsCallbackError(-1, "biz is required");
            return;
        }
        String strategy = MRNStrategyProvider.instance().getABStrategy(biz);
        JSONObject result = new JSONObject();
        try {
            if (strategy != null) {
                result.put("strategy", strategy);
            }
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
