/*
 * Lists every engine known to MRNInstanceManager with its id, state, bundle, module and reference
 * count. Null entries are skipped.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Automator command: the running engines with their state and the bundle and module they run.
 */
public class MRNGetEnginesService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.getEngines";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        JSONArray engines = new JSONArray();
        for (MRNInstance instance : MRNInstanceManager.getInstance().getAllInstances()) {
            if (instance == null) {
                continue;
            }
            engines.put(new JSONObject()
                    .put("id", instance.getId())
                    .put("status", instance.instanceState == null ? null : instance.instanceState.name())
                    .put("bundleName", instance.bundle != null ? instance.bundle.name : instance.currentBundleName)
                    .put("bundleVersion", instance.bundle != null ? instance.bundle.version : null)
                    .put("currentModuleName", instance.currentModuleName)
                    .put("referenceCount", instance.getReferenceCount()));
        }
        return new JSONObject().put("engines", engines);
    }
}
