/*
 * Serves as a Yoga measure function for nodes whose data is an Android View. It measures the view
 * with specs converted from Yoga's constraints and reports the measured size back to Yoga.
 */
package com.sankuai.waimai.machpro.view;

import android.view.View;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

/**
 * {@link View} 的measure过程计算
 *
 */
public final class ViewMeasureFunction implements YogaMeasureFunction {

    @Override
    public final long measure(YogaNode node, final float width, final YogaMeasureMode widthMode, final float height, final YogaMeasureMode heightMode) {
        // Nodes without a view, and nodes holding a PlaceholderView, measure as 0x0.
        View realView = (View) node.getData();
        if (realView == null || realView instanceof PlaceholderView) {
            return YogaMeasureOutput.make(0, 0);
        }

        // Sizes are cut to whole pixels, so 99.7 becomes 99. An undefined Yoga size is NaN, which
        // Java casts to 0, and that is harmless because its mode maps to UNSPECIFIED.
        realView.measure(
                // mode为AT_MOST时候对应的flags为MeasureSpec.AT_MOST，为UNDEFINE的时候对应MeasureSpec.UNSPECIFIED，mode为EXACTLY则对应MeasureSpec.EXACTLY
                View.MeasureSpec.makeMeasureSpec((int) width, widthMode == YogaMeasureMode.AT_MOST ? View.MeasureSpec.AT_MOST : (widthMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED)),
                View.MeasureSpec.makeMeasureSpec((int) height, heightMode == YogaMeasureMode.AT_MOST ? View.MeasureSpec.AT_MOST : (heightMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED))
        );
        return YogaMeasureOutput.make(realView.getMeasuredWidth(), realView.getMeasuredHeight());
    }
}
