/*
 * Keeps a one-to-one mapping of strings in two HashMaps so lookups work in both directions. put
 * removes any earlier pairing of the key or the value, so for example put("a","x") then
 * put("b","x") leaves only b to x.
 */
package com.meituan.msi.api.authorize;

import java.util.HashMap;
import java.util.Map;

public class TwoWayMap {
    private final Map<String, String> keyToValueMap;
    private final Map<String, String> valueToKeyMap;

    public TwoWayMap() {
        keyToValueMap = new HashMap<>();
        valueToKeyMap = new HashMap<>();
    }

    public void put(String key, String value) {
        if (keyToValueMap.containsKey(key)) {
            String existingValue = keyToValueMap.get(key);
            valueToKeyMap.remove(existingValue);
        }
        if (valueToKeyMap.containsKey(value)) {
            keyToValueMap.remove(valueToKeyMap.get(value));
        }
        keyToValueMap.put(key, value);
        valueToKeyMap.put(value, key);
    }

    /**
     * Removes the pair from both maps; an unknown key changes nothing.
     */
    public void removeByKey(String key) {
        if (keyToValueMap.containsKey(key)) {
            String value = keyToValueMap.remove(key);
            valueToKeyMap.remove(value);
        }
    }

    public String getKey(String value) {
        return valueToKeyMap.get(value);
    }

    public String getValue(String key) {
        return keyToValueMap.get(key);
    }
}
