/* Stand-in for the Yoga fork's node class (not served): q() / r() are its shrunk laid-out width / height. */
package com.facebook.yoga;

public class YogaNodeJNI extends c_2 {
    public float q() {
        return getLayoutWidth();
    }

    public float r() {
        return getLayoutHeight();
    }
}
