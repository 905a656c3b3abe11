package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.common.horn2.HornTestAuto;
import com.meituan.android.mrn.debug.automar.utils.HornUtil;

import org.json.JSONObject;

/**
 * Automator command: replaces the Horn config params.type with params.config (a JSON object or its
 * text), after backing up the original for MRNRestoreHornService; answers with the config now in
 * the cache.
 */
public class MRNMockHornService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.mockHorn";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        String type = required(params, "type");
        Object config = params.opt("config");
        if (config == null) {
            throw new IllegalArgumentException("config is required");
        }
        HornUtil.backupOriginalConfig(type);
        String current = HornUtil.updateCacheHornConfig(type, config.toString());
        HornTestAuto.useLocalConfig(type, true);
        return new JSONObject().put("type", type).put("config", current);
    }
}
