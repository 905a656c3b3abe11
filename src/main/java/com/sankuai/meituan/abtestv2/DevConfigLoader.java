/*
 * Reads a developer override map from the "mtplatform_status" storage by parsing the JSON string
 * saved under "abtestv2_dev_config_pref" into string keys and values. The class lock serializes
 * concurrent loads.
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.turbo.JsonParser;
import com.meituan.android.turbo.Types;
import com.meituan.android.turbo.exceptions.JsonParseException;

import java.util.HashMap;
import java.util.Map;

final class DevConfigLoader {
    public static Map<String, String> loadDevConfig(Context context) {
        Map<String, String> buildHashMap;
        synchronized (DevConfigLoader.class) {
            CIPStorageCenter instance = CIPStorageCenter.instance(context, "mtplatform_status", 2);
            try {
                buildHashMap = (Map) JsonParser.fromJson(Types.newParameterizedType(Map.class, String.class, String.class), instance.getString("abtestv2_dev_config_pref", ""));
            } catch (JsonParseException e) {
                e.printStackTrace();
                // On a parse error, callers get a new empty map rather than an exception.
                buildHashMap = new HashMap<>();
            }
        }
        return buildHashMap;
    }
}
