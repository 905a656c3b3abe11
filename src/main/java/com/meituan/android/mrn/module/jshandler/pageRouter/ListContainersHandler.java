/*
 * Asks a PageRouterController bound to the web host's activity for the open containers. It answers
 * them as a JSON array under the key containers, in the order listContainers returns them.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.router.MRNActivityInfo;
import com.meituan.android.mrn.router.PageRouterController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.listContainers": answers {containers: [...]}, the open pages oldest first.
 */
public class ListContainersHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONArray containers = new JSONArray();
        // The activity is supplied lazily: it is read from jsHost each time the controller asks
        // for it.
        for (MRNActivityInfo info : new PageRouterController(() -> jsHost().getActivity()).listContainers()) {
            containers.put(info.toJSONObject());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("containers", containers);
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
