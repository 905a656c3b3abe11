/* Stand-in for the new-architecture React Native fork (not served): its map builder under the shrunk name (b: a new hash map). */
package com.facebook.newarch.react.common;

import java.util.HashMap;

public final class c_2 extends MapBuilder {
    public static <K, V> HashMap<K, V> b() {
        return new HashMap<>();
    }
}
