package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.router.MRNActivityInfo;
import com.meituan.android.mrn.router.PageRouterController;

import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.switchPage": brings the open page {id} (or {url}) to the top, opening the URL when
 * no such page is open; answers the page brought up, if any.
 */
public class SwitchPageJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        if (args == null) {
            jsCallbackError(-1, "id or url is required");
            return;
        }
        try {
            MRNActivityInfo target = new PageRouterController(() -> jsHost().getActivity())
                    .switchPage(args.optString("id", null), args.optString("url", null), args.optJSONObject("params"), null);
            jsCallback(target == null ? new JSONObject() : target.toJSONObject());
        } catch (Exception e) {
            jsCallbackError(-1, String.valueOf(e.getMessage()));
        }
    }
}
