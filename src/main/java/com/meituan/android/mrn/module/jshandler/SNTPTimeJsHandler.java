package com.meituan.android.mrn.module.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.time.SntpClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.currentSNTPTimeInterval": answers {timeInterval} with the network-synced
 * time in milliseconds, and whether the clock has been synced yet.
 */
public class SNTPTimeJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject result = new JSONObject();
        try {
            result.put("timeInterval", SntpClock.currentTimeMillis());
            result.put("synced", SntpClock.isSynced());
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
