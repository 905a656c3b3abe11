/*
 * Deletes one installed bundle through MRNDebugBundleManager. It looks the bundle up first, at the
 * requested version or else the current one, so an unknown name or version is an error, not a
 * no-op.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.debug.MRNDebugBundleManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONObject;

/**
 * Automator command: deletes the installed bundle params.bundleName (at params.version, else its
 * current version); params.force also deletes the bundles it depends on.
 */
public class MRNDeleteBundleService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.deleteBundle";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        String name = required(params, "bundleName");
        // An empty or missing version means the bundle's current version.
        String version = params.optString("version", "");
        MRNBundle bundle = version.isEmpty() ? MRNBundleManager.sharedInstance().getBundle(name)
                : MRNBundleManager.sharedInstance().getBundle(name, version);
        if (bundle == null) {
            throw new IllegalStateException("bundle " + name + " is not installed");
        }
        MRNDebugBundleManager.sharedInstance().deleteBundleForDebug(bundle, params.optBoolean("force", false));
        // Reports the version actually deleted, which is the resolved current version when none
        // was given.
        return new JSONObject().put("name", bundle.name).put("version", bundle.version);
    }
}
