/* Stand-in for the new-architecture React Native fork (not served): a view's overflow style. */
package com.facebook.newarch.react.uimanager.style;

public enum Overflow {
    VISIBLE, HIDDEN, SCROLL
}
