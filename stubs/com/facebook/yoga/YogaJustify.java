/* Stand-in for Yoga (not served; a fork of it is used by the Mach renderer). */
package com.facebook.yoga;

public enum YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY
}
