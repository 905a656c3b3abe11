/* Stand-in for React Native's bridge (not served): the value types a bridge map or array holds. */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
