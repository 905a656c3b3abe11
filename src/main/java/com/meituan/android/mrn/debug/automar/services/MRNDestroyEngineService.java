/*
 * Destroys one engine looked up by id through MRNInstanceManager. It refuses an engine whose state
 * is USED unless force is set, and answers with the id once destruct has run.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.MRNInstanceState;

import org.json.JSONObject;

/**
 * Automator command: destroys the engine params.engineId; an engine in use only with params.force.
 */
public class MRNDestroyEngineService extends MRNBaseAutomatorService {
    @Override
    public String methodName() {
        return "MRNNative.destroyEngine";
    }

    @Override
    JSONObject handle(JSONObject params) throws Exception {
        String id = required(params, "engineId");
        MRNInstance instance = MRNInstanceManager.getInstance().getInstanceById(id);
        if (instance == null) {
            throw new IllegalStateException("no engine " + id);
        }
        // Only the USED state needs force. An engine in any other state, including a null state,
        // is destroyed directly.
        if (instance.instanceState == MRNInstanceState.USED && !params.optBoolean("force", false)) {
            throw new IllegalStateException("engine " + id + " is in use");
        }
        instance.destruct();
        return new JSONObject().put("engineId", id).put("destroyed", true);
    }
}
