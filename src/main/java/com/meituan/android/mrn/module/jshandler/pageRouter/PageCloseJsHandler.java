/*
 * Answers the bridge call, then closes the host activity through PageRouterController. It passes
 * resultData, converted to a map, as the page's result, or null when no resultData object was
 * sent.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.router.PageRouterController;
import com.meituan.android.mrn.utils.ConversionUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * The KNB bridge method "MRN.closePage": closes the web page's Activity, with {resultData} as its result.
 */
public class PageCloseJsHandler extends BaseJsHandler {
    @Override
    @SuppressWarnings("unchecked")
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        JSONObject resultData = args == null ? null : args.optJSONObject("resultData");
        try {
            // The success answer is sent before backPressed is called, so JS hears back before the
            // page starts closing.
            jsCallback();
            new PageRouterController(() -> jsHost().getActivity())
                    .backPressed(resultData == null ? null : ConversionUtil.fromJsonString(resultData.toString(), Map.class));
        } catch (PageRouterController.ActivityIsNullException e) {
            jsCallbackError(-1, e.getMessage());
        }
    }
}
