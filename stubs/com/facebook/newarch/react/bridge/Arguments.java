/* Stand-in for the new-architecture React Native fork (not served): creates bridge maps and arrays. */
package com.facebook.newarch.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
