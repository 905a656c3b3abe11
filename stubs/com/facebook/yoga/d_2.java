/* Stand-in for the Yoga fork's value type under its shrunk name (not served): a = the value, b = its unit. */
package com.facebook.yoga;

public class d_2 {
    public final float a;
    public final YogaUnit b;

    public d_2(float value, YogaUnit unit) {
        a = value;
        b = unit;
    }
}
