/*
 * Updates and installs one bundle through MRNUpdater, then lists each bundle that was installed by
 * name and version. The command blocks until the update finishes.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.update.MRNUpdater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Automator command: checks params.bundleName for an update and installs it, answering with the
 * bundles installed.
 */
public class MRNDownloadBundleService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.downloadBundle";
    }

    @Override
    public boolean isAsync() {
        // Marked async because updateBundlesSync blocks until the download and install finish.
        return true;
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        String name = required(params, "bundleName");
        List<MRNBundle> installed = MRNUpdater.getShareInstance().updateBundlesSync(Collections.singletonList(name));
        JSONArray bundles = new JSONArray();
        // A null result is treated as nothing installed, which gives an empty bundles array rather
        // than an error.
        if (installed != null) {
            for (MRNBundle bundle : installed) {
                bundles.put(new JSONObject().put("name", bundle.name).put("version", bundle.version));
            }
        }
        return new JSONObject().put("bundles", bundles);
    }
}
