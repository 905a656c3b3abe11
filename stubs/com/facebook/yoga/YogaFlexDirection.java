/* Stand-in for Yoga (not served; a fork of it is used by the Mach renderer). */
package com.facebook.yoga;

public enum YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
