/*
 * Lists the installed bundles from MRNBundleManager, optionally filtered by exact name. Each
 * bundle is reported with its version, type and lock state, and no match gives an empty array.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Automator command: the installed bundles (all, or those of params.bundleName) with version, type
 * and lock state.
 */
public class MRNGetBundleInfoService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.getBundleInfo";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        // An empty or missing bundleName means no filter.
        String name = params.optString("bundleName", "");
        JSONArray bundles = new JSONArray();
        for (MRNBundle bundle : MRNBundleManager.sharedInstance().getAllBundles()) {
            // Skips null entries, and the name must match exactly when a filter is given.
            if (bundle == null || (!name.isEmpty() && !name.equals(bundle.name))) {
                continue;
            }
            bundles.put(new JSONObject()
                    .put("name", bundle.name)
                    .put("version", bundle.version)
                    .put("bundleType", bundle.bundleType)
                    .put("locked", bundle.isLocked()));
        }
        return new JSONObject().put("bundles", bundles);
    }
}
