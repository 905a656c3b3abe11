/*
 * Lets JavaScript debug tools inspect registered feature-config keys and override them with debug
 * values. Reads go through MRNFeatureConfigManager's value storage: each key becomes a map with
 * its type, description, effective value and one entry per value slot, with values serialized to
 * JSON strings. Writes go through DEBUG_CONFIG_HANDLER, which receives the incoming JSON parsed
 * into the slot's value type. The string CONTAINS_ALL_LIST stands for the handler's special list
 * sentinel in both directions, so the sentinel survives the round trip instead of being
 * JSON-encoded.
 */
package com.meituan.android.mrn.debug.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.config.handler.CustomValueSlot;
import com.meituan.android.mrn.config.handler.DebugConfigHandler;
import com.meituan.android.mrn.config.handler.DebugValueSlot;
import com.meituan.android.mrn.config.handler.HornValueSlot;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.config.ValueSlot;
import com.meituan.android.mrn.utils.config.ValueStorage;

import java.util.List;

public class MRNFeatureManagerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNFeatureManagerModule";

    /**
     * Wire form of DebugConfigHandler.SPECIAL_VALUE_CONTAINS_ALL_LIST, shared by setDebugValue and
     * transformValue.
     */
    public static final String CONTAINS_ALL_LIST_VALUE = "CONTAINS_ALL_LIST";

    public MRNFeatureManagerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getRegistrationInfo(Promise promise) {
        try {
            WritableArray retArray = Arguments.createArray();
            // Adds one map per registered key, in the order getRegisteredKeys returns them.
            for (String key : MRNFeatureConfigManager.INSTANCE.getRegisteredKeys()) {
                retArray.pushMap(getRegistrationInfoByKey(key));
            }
            promise.resolve(retArray);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getRegistrationInfoByKey(String key, Promise promise) {
        try {
            promise.resolve(getRegistrationInfoByKey(key));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key has no value storage, so the public overload resolves null for an
     * unknown key. The type field is TypeToken's text for the stored value type, for example
     * java.util.List<java.lang.String> for a list of strings.
     */
    private WritableMap getRegistrationInfoByKey(String key) {
        MRNFeatureConfigManager config = MRNFeatureConfigManager.INSTANCE;
        ValueStorage valueStorage = config.getValueStorage(key);
        if (valueStorage == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("key", key);
        map.putString("type", TypeToken.get(valueStorage.getValueType()).toString());
        map.putString("description", valueStorage.getDescription());
        map.putString("value", transformValue(valueStorage.getValue()));
        map.putArray("valueSlotList", getValueSlotList(valueStorage.getValueSlotList()));
        return map;
    }

    @ReactMethod
    public void setDebugValue(String key, String value, Promise promise) {
        try {
            DebugConfigHandler handler = MRNFeatureConfigManager.DEBUG_CONFIG_HANDLER;
            ValueSlot valueSlot = handler.getValueSlot(key);
            Object javaValue;
            // The exact marker string skips JSON parsing. Any other value is parsed as JSON into
            // the slot's value type, for example "true" for a Boolean slot. A lookup or parse
            // exception rejects the promise.
            if (CONTAINS_ALL_LIST_VALUE.equals(value)) {
                javaValue = DebugConfigHandler.SPECIAL_VALUE_CONTAINS_ALL_LIST;
            } else {
                javaValue = ConversionUtil.getGson().fromJson(value, valueSlot.getValueType());
            }
            handler.setValue(key, javaValue);

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private WritableArray getValueSlotList(List<ValueSlot> valueSlots) {
        WritableArray array = Arguments.createArray();
        // Keeps the slot list order. existsValue is sent separately from value so JavaScript can
        // tell whether a slot holds anything.
        for (ValueSlot slot : valueSlots) {
            WritableMap map = Arguments.createMap();
            map.putString("type", getSlotType(slot));
            map.putBoolean("existsValue", slot.existsValue());
            map.putString("value", transformValue(slot.getValue()));
            array.pushMap(map);
        }
        return array;
    }

    /**
     * The checks run in this order, and a slot of none of the three classes is reported as
     * "Unknown".
     */
    private String getSlotType(ValueSlot slot) {
        if (slot instanceof DebugValueSlot) {
            return "debug";
        }
        if (slot instanceof HornValueSlot) {
            return "horn";
        }
        if (slot instanceof CustomValueSlot) {
            return "custom";
        }
        return "Unknown";
    }

    private String transformValue(Object value) {
        // This is an identity comparison: only the sentinel object itself maps to the marker
        // string, and everything else goes through JSON serialization.
        if (value == DebugConfigHandler.SPECIAL_VALUE_CONTAINS_ALL_LIST) {
            return CONTAINS_ALL_LIST_VALUE;
        }
        return ConversionUtil.toJsonString(value);
    }
}
