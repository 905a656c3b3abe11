/*
 * Removes every installed version of one bundle through MRNBundleManager.removeBundleAndInstance.
 * It reports only the versions that call confirms, so a name with nothing installed gives an empty
 * removedVersions array, not an error.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Automator command behind the push-channel "remove bundle" message: removes every installed
 * version of params.bundleName, with its engines, regardless of locks.
 */
public class MRNPikeRemoveBundleService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.pikeRemoveBundle";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        String name = required(params, "bundleName");
        JSONArray removed = new JSONArray();
        // Iterates over a copy, so removals made inside the loop do not change the list being
        // walked.
        for (MRNBundle bundle : new ArrayList<>(MRNBundleManager.sharedInstance().getAllBundles())) {
            // Records a version only when removeBundleAndInstance returns true.
            if (bundle != null && name.equals(bundle.name)
                    && MRNBundleManager.sharedInstance().removeBundleAndInstance(bundle, true)) {
                removed.put(bundle.version);
            }
        }
        return new JSONObject().put("name", name).put("removedVersions", removed);
    }
}
