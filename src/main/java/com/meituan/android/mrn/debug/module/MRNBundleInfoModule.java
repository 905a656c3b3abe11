/*
 * Gives JS the debug key-value indicators as one map. Both methods read the JSONArray from
 * MRNDebugIndicatorManager.getKVIndicators() and use the first key each object's iterator yields
 * as the map key. When a later object has the same first key, its text is appended to the earlier
 * entry with a separator. getMoreBundleInfo stores only that first value, while
 * getMoreBundleInfoWithParam also lists each further key and value of the object on its own line.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.debug.MRNDebugIndicatorManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRNBundleInfoModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNBundleInfoModule";

    public MRNBundleInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getMoreBundleInfo(Promise promise) {
        try {
            // The indicators are re-read on every call, so the result reflects the manager's state
            // at that moment.
            JSONArray jsonArray = MRNDebugIndicatorManager.getKVIndicators();
            WritableMap map = Arguments.createMap();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An object with no keys makes next() throw NoSuchElementException, which the
                // catch below turns into a rejection.
                String key = jsonObject.keys().next();
                if (map.hasKey(key)) {
                    // Every value in the map is written with putString, so reading it back as a
                    // string holds for duplicates.
                    String oldValue = map.getString(key);
                    // Example: two objects {"fps": 50} and {"fps": 60} give "fps" the value
                    // "50\n---\n60".
                    String newValue = oldValue + "\n---\n" + jsonObject.get(key).toString();
                    map.putString(key, newValue);
                } else {
                    map.putString(key, jsonObject.get(key).toString());
                }
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getMoreBundleInfoWithParam(Promise promise) {
        try {
            JSONArray jsonArray = MRNDebugIndicatorManager.getKVIndicators();
            WritableMap map = Arguments.createMap();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A fresh builder per object keeps each object's text separate before it is merged
                // under its key.
                StringBuilder builder = new StringBuilder();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                String key = iterator.next();
                // The first key's value gets a fixed label; the key itself is the map key, so it
                // is not repeated in the text.
                builder.append("指标值: " + jsonObject.get(key));
                // Each remaining key becomes a line "name: value", so {"fps": 50, "page": "a"}
                // yields the label, 50, then "\npage: a".
                while (iterator.hasNext()) {
                    String nextKey = iterator.next();
                    builder.append("\n" + nextKey + ": " + jsonObject.get(nextKey));
                }
                if (map.hasKey(key)) {
                    String oldValue = map.getString(key);
                    // This uses a longer separator than getMoreBundleInfo so the multi-line blocks
                    // stay apart.
                    String newValue = oldValue + "\n-----------\n" + builder.toString();
                    map.putString(key, newValue);
                } else {
                    map.putString(key, builder.toString());
                }
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
