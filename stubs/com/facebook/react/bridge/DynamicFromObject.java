/* Stand-in for React Native's bridge (not served): a Dynamic over a plain value. */
package com.facebook.react.bridge;

public class DynamicFromObject implements Dynamic {
    private final Object mObject;

    public DynamicFromObject(Object obj) {
        // The value is wrapped on the way in, so a Java Map becomes a bridge map and an Integer a
        // Double; React Native's DynamicFromObject keeps the object as given.
        mObject = BridgeValues.wrap(obj);
    }

    static Object unwrap(Dynamic dynamic) {
        switch (dynamic.getType()) {
            case Boolean:
                return dynamic.asBoolean();
            case Number:
                return dynamic.asDouble();
            case String:
                return dynamic.asString();
            case Map:
                return dynamic.asMap();
            case Array:
                return dynamic.asArray();
            default:
                return null;
        }
    }

    @Override
    public boolean isNull() {
        return mObject == null;
    }

    @Override
    public boolean asBoolean() {
        return BridgeValues.cast(mObject, Boolean.class, "dynamic");
    }

    @Override
    public double asDouble() {
        return BridgeValues.number(mObject, "dynamic").doubleValue();
    }

    @Override
    public int asInt() {
        return BridgeValues.number(mObject, "dynamic").intValue();
    }

    @Override
    public String asString() {
        return BridgeValues.cast(mObject, String.class, "dynamic");
    }

    @Override
    public ReadableArray asArray() {
        return BridgeValues.cast(mObject, ReadableArray.class, "dynamic");
    }

    @Override
    public ReadableMap asMap() {
        return BridgeValues.cast(mObject, ReadableMap.class, "dynamic");
    }

    @Override
    public ReadableType getType() {
        return BridgeValues.typeOf(mObject);
    }

    @Override
    public void recycle() {
    }
}
