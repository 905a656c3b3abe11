/* Stand-in for an enum of the new-architecture React Native fork (not served), known only by its shrunk values() accessor b() and its five constants. */
package com.facebook.newarch.react.uimanager;

public enum q {
    NONE, CREATE, UPDATE, DELETE, INSERT;

    public static q[] b() {
        return values();
    }
}
