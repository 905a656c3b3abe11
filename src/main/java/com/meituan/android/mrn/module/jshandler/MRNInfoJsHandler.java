/*
 * Looks up an installed bundle by the name JS passes and answers its name and version as a JSON
 * object. A missing name or a bundle that is not found answers an error instead.
 */
package com.meituan.android.mrn.module.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.getBundleInfo": answers {name, version} of the installed bundle {bundleName}.
 */
public class MRNInfoJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String name = args == null ? null : args.optString("bundleName", null);
        // A missing bundleName skips the lookup, so the error below then reads "bundle is not
        // installed: null".
        MRNBundle bundle = name == null ? null : MRNBundleManager.createInstance(jsHost().getContext()).getBundle(name);
        if (bundle == null) {
            jsCallbackError(-1, "bundle is not installed: " + name);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("name", bundle.name);
            result.put("version", bundle.version);
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
