/* Stand-in for the new-architecture React Native fork (not served): a bridge map held in a Java map (the plain React stand-in's). */
package com.facebook.newarch.react.bridge;

public class JavaOnlyMap extends com.facebook.react.bridge.JavaOnlyMap implements WritableMap {
    /** A plain bridge map as the fork's map: the same map, or a shallow copy of it. */
    static ReadableMap of(com.facebook.react.bridge.ReadableMap map) {
        if (map == null || map instanceof ReadableMap) {
            return (ReadableMap) map;
        }
        JavaOnlyMap copy = new JavaOnlyMap();
        copy.merge(map);
        return copy;
    }

    @Override
    public ReadableArray getArray(String name) {
        return JavaOnlyArray.of(super.getArray(name));
    }

    @Override
    public ReadableMap getMap(String name) {
        return of(super.getMap(name));
    }
}
