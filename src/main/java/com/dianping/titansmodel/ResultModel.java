/*
 * Holds a call result's text fields and error code and writes them as four JSON keys; the
 * no-argument writer builds a new object and fills it through the one-argument one, so a subclass
 * overriding that one changes both outputs.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultModel implements JsonWritable {

    public String result;
    public String errorMsg;
    public String status;
    public int errorCode;

    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }
}
