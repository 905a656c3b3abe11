/*
 * Turns React Native bridge values into plain Java objects: a ReadableArray becomes an Object[]
 * and a ReadableMap becomes a HashMap. The two methods call each other for nested arrays and maps,
 * so a whole JS value tree is converted in one pass. Booleans and strings pass through, and
 * numbers follow the Integer, BigDecimal or Double rule used in both methods.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * js类型转换
 */
final public class BridgeValueConverter {
    /**
     * Returns an empty array for null input, otherwise an array of the same length with each slot
     * filled according to that element's bridge type.
     */
    public static Object[] toObjectArray(ReadableArray array) {
        if (array == null) return new Object[0];
        Object[] objects = new Object[array.size()];
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    objects[i] = null;
                    break;
                case Boolean:
                    objects[i] = array.getBoolean(i);
                    break;
                case Number:
                    Double numberD = array.getDouble(i);
                    // Whole numbers within the int range become Integer, and other finite
                    // values become BigDecimal. For example, 3.0 gives 3, 2.5 gives BigDecimal
                    // 2.5, and 3e9 gives BigDecimal 3.0E9. NaN and Infinity fail the % 1 test and
                    // stay Double.
                    if (numberD % 1 == 0 && numberD <= Integer.MAX_VALUE && numberD >= Integer.MIN_VALUE) {
                        // The value is already known to be whole and in range, so intValue is
                        // exact. For example, -7.0 gives Integer -7.
                        objects[i] = numberD.intValue();
                    } else {
                        if (Double.isNaN(numberD) || Double.isInfinite(numberD))
                            objects[i] = numberD; // BigDecimal.valueOf throws on NaN or Inf
                        else {
                            BigDecimal number = BigDecimal.valueOf(numberD);
                            objects[i] = number;
                        }
                    }
                    break;
                case String:
                    objects[i] = array.getString(i);
                    break;
                // A nested map becomes a HashMap through toObjectMap, and toObjectMap may call
                // back into toObjectArray for arrays inside it.
                case Map:
                    ReadableMap objectMapReadableMap = array.getMap(i);
                    objects[i] = toObjectMap(objectMapReadableMap);
                    break;
                case Array:
                    ReadableArray objectArrayReadableArray = array.getArray(i);
                    objects[i] = toObjectArray(objectArrayReadableArray);
                    break;
                // Any type not listed leaves the slot at its default null, the same as a JS null.
                default:
            }
        }
        return objects;
    }

    /**
     * Returns a new HashMap that is empty for null input, so callers can always call remove or get
     * on the result.
     */
    public static Map<String, Object> toObjectMap(ReadableMap readableMap) {
        Map<String, Object> objectMap = new HashMap<>();
        if (readableMap == null) return objectMap;
        // toHashMap is used only for its key set. Each value is then read again through the typed
        // getter chosen by getType.
        for (String key : readableMap.toHashMap().keySet()) {
            switch (readableMap.getType(key)) {
                case Null:
                    objectMap.put(key, null);
                    break;
                case Boolean:
                    objectMap.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    Double numberD = readableMap.getDouble(key);
                    // Uses the same rule as toObjectArray: {n: 4.0} gives Integer 4 and {n: 0.1}
                    // gives BigDecimal 0.1.
                    if (numberD % 1 == 0 && numberD <= Integer.MAX_VALUE && numberD >= Integer.MIN_VALUE) {
                        objectMap.put(key, numberD.intValue());
                    } else {
                        if (Double.isNaN(numberD) || Double.isInfinite(numberD))
                            objectMap.put(key, numberD); // BigDecimal.valueOf throws on NaN or Inf
                        else {
                            BigDecimal number = BigDecimal.valueOf(numberD);
                            objectMap.put(key, number);
                        }
                    }
                    break;
                case String:
                    objectMap.put(key, readableMap.getString(key));
                    break;
                case Map:
                    ReadableMap objectMapReadableMap = readableMap.getMap(key);
                    objectMap.put(key, toObjectMap(objectMapReadableMap));
                    break;
                case Array:
                    ReadableArray objectArrayReadableArray = readableMap.getArray(key);
                    objectMap.put(key, toObjectArray(objectArrayReadableArray));
                    break;
                // Unlike the array case, an unlisted type leaves the key out of the map rather
                // than mapping it to null.
                default:
            }
        }
        return objectMap;
    }

}
