/*
 * Adapts a JSONObject to the ParamCollector interface, so each collected key/value pair is written
 * into that object. The collector type is read from the shared FusionLocationManager instance on
 * every getType call rather than fixed here.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.controller.LocationController;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonParamSink implements LocationController.ParamCollector {
    final JSONObject json;

    JsonParamSink(JSONObject obj) {
        this.json = obj;
    }

    @Override // com.meituan.android.common.locate.controller.LocationController.ParamCollector
    public final int getType() {
        return FusionLocationManager.instance.collectorType;
    }

    @Override // com.meituan.android.common.locate.controller.LocationController.ParamCollector
    public final void put(String key, Object value) {
        // A JSONException is printed and swallowed, so a pair that JSONObject rejects, such as a
        // non-finite double, is dropped without the caller knowing.
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
