/*
 * Registers a result callback on the host activity, keyed by this call's callback id, then opens
 * the URL with its params and options converted to maps. The bridge call is answered when the
 * opened page returns its result, not when exec returns.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import android.app.Activity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.container.MRNBaseDelegate;
import com.meituan.android.mrn.router.PageRouterController;
import com.meituan.android.mrn.services.KNBBridgeStrategy;
import com.meituan.android.mrn.utils.ConversionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.openPage": opens {url, params, options} for a result; the page's result answers
 * this call ({resultCode, requestCode, resultData}).
 */
public class OpenUrlWithResultCustomHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        final Activity activity = jsHost().getActivity();
        if (args == null || activity == null) {
            jsCallbackError(-1, "url and a page are required");
            return;
        }
        // Registration comes before opening, so a result that comes back is already matched to
        // this call.
        MRNBaseDelegate.addCallback(activity, new KNBBridgeStrategy.CallbackWrapper(jsBean().callbackId, result -> {
            try {
                // The second element of the result array is read as the answer's JSON text. A
                // missing element, or text that is not a JSON object, answers an error instead.
                jsCallback(new JSONObject(String.valueOf(result[1])));
            } catch (JSONException | RuntimeException e) {
                jsCallbackError(-1, String.valueOf(e.getMessage()));
            }
        }));
        try {
            new PageRouterController(() -> activity).openUrlWithResultCustom(args.optString("url", null),
                    ConversionUtil.fromJsonString(String.valueOf(args.optJSONObject("params")), java.util.Map.class),
                    ConversionUtil.fromJsonString(String.valueOf(args.optJSONObject("options")), java.util.Map.class));
        } catch (Exception e) {
            jsCallbackError(-1, String.valueOf(e.getMessage()));
        }
    }
}
