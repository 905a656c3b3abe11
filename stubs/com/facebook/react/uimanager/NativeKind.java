/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

public enum NativeKind {
    PARENT,
    LEAF,
    NONE
}
