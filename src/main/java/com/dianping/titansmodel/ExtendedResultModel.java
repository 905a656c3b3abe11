/*
 * Writes the four ResultModel fields plus fixed zero channel values and two share keys; the
 * no-argument writer fills a fresh object through the one-argument one.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtendedResultModel extends ResultModel {

    @Override
    public final void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("channel", 0);
            json.put("channelV2", 0);
            // A null value makes org.json remove the key, so these two keys never appear in the
            // output.
            json.put("sharedTo", null);
            json.put("shareTarget", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }
}
