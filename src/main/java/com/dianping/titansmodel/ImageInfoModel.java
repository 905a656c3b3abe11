/*
 * Holds an image's location, local id and orientation and writes them as JSON, with base64 dropped
 * and width and height fixed at 0.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageInfoModel implements JsonWritable {

    public String latitude;
    public String longitude;
    public String localId;
    public int orientation;

    public ImageInfoModel() {
    }

    @Override
    public final JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        try {
            // Putting null removes the key in org.json, so the output never has a base64 entry.
            json.put("base64", null);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("localId", localId);
            json.put("orientation", orientation);
            json.put("width", 0);
            json.put("height", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
