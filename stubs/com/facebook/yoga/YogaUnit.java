/* Stand-in for Yoga (not served). b() is the fork's shrunk name of intValue(). */
package com.facebook.yoga;

public enum YogaUnit {
    UNDEFINED, POINT, PERCENT, AUTO;

    public int intValue() {
        return ordinal();
    }

    public int b() {
        return intValue();
    }
}
