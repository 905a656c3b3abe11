/* Stand-in for the new-architecture React Native fork (not served): which of a view and its children take touches. */
package com.facebook.newarch.react.uimanager;

public enum PointerEvents {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO
}
