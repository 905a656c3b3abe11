/* Stand-in for Yoga (not served): measures a leaf node; the result is made by YogaMeasureOutput.make. */
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
