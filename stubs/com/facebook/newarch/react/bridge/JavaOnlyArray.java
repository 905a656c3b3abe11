/* Stand-in for the new-architecture React Native fork (not served): a bridge array held in a Java list (the plain React stand-in's). */
package com.facebook.newarch.react.bridge;

public class JavaOnlyArray extends com.facebook.react.bridge.JavaOnlyArray implements WritableArray {
    /** A plain bridge array as the fork's array: the same array, or a shallow copy of it. */
    static ReadableArray of(com.facebook.react.bridge.ReadableArray array) {
        if (array == null || array instanceof ReadableArray) {
            return (ReadableArray) array;
        }
        JavaOnlyArray copy = new JavaOnlyArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean:
                    copy.pushBoolean(array.getBoolean(i));
                    break;
                case Number:
                    copy.pushDouble(array.getDouble(i));
                    break;
                case String:
                    copy.pushString(array.getString(i));
                    break;
                case Map:
                    copy.pushMap(array.getMap(i));
                    break;
                case Array:
                    copy.pushArray(array.getArray(i));
                    break;
                default:
                    copy.pushNull();
            }
        }
        return copy;
    }

    @Override
    public ReadableArray getArray(int index) {
        return of(super.getArray(index));
    }

    @Override
    public ReadableMap getMap(int index) {
        return JavaOnlyMap.of(super.getMap(index));
    }
}
