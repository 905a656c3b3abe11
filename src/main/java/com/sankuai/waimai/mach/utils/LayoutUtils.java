/*
 * Helpers that turn pixels into density-independent units, read the screen size, size a container
 * from a layout node's results, measure the extent children need, and wrap a view in a
 * MachFrameLayout. applyYogaLayout is applyYogaSize with no requested size, so each axis comes
 * from the node. Both measureChildren methods return the spec's size unless the mode is AT_MOST or
 * UNSPECIFIED, and otherwise rely on children already being measured and positioned.
 */
package com.sankuai.waimai.mach.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.c_2;
import com.sankuai.waimai.mach.widget.MachFrameLayout;

public final class LayoutUtils {
    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest value: 50px at density
     * 3.0 is 16.67, plus 0.5 is 17.17, giving 17.
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Needs the view to already have layout params, since they are written in place. Example with
     * no requested size: layoutWidth 100 plus edge values 8 and 8 gives 116; a measured width of
     * 100 differs, so 116 is used, while a measured width of 116 yields 0.
     */
    public static void applyYogaSize(ViewGroup viewGroup, c_2 node, int specWidth, int specHeight) {
        if (viewGroup == null || node == null) {
            return;
        }
        int marginLeft = (int) node.n(YogaEdge.LEFT);
        int marginRight = (int) node.n(YogaEdge.RIGHT);
        int marginTop = (int) node.n(YogaEdge.TOP);
        int marginBottom = (int) node.n(YogaEdge.BOTTOM);
        // With all four edge values zero, nothing is added to the node size, so the view is left
        // as it is.
        if (marginLeft == 0 && marginRight == 0 && marginTop == 0 && marginBottom == 0) {
            return;
        }
        int layoutWidth = (int) node.p();
        int layoutHeight = (int) node.m();
        int measuredWidth = viewGroup.getMeasuredWidth();
        int measuredHeight = viewGroup.getMeasuredHeight();
        int width = layoutWidth + marginLeft + marginRight;
        int height = layoutHeight + marginTop + marginBottom;
        // Without an explicit size, the node size is used only when it differs from the measured one.
        if (specWidth <= 0) {
            specWidth = measuredWidth != width ? width : 0;
        }
        if (specHeight <= 0) {
            specHeight = measuredHeight != height ? height : 0;
        }
        // Both axes must come out positive, so when only one axis differs, neither is written.
        if (specWidth > 0 && specHeight > 0) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.width = specWidth;
            layoutParams.height = specHeight;
            viewGroup.setLayoutParams(layoutParams);
        }
    }

    public static void applyYogaLayout(ViewGroup groupView, c_2 node) {
        applyYogaSize(groupView, node, 0, 0);
    }
    /**
     * Takes the furthest bottom edge, which is top plus measured height plus the child's vertical
     * padding. A child at top 50 with height 30 and padding 4 and 4 gives 88, beating a child at
     * top 0 with height 40. No children gives 0.
     */
    public static int measureChildrenHeight(ViewGroup group, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int childrenHeight = 0;
        if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                childrenHeight = Math.max(childrenHeight, childView.getTop() + childView.getMeasuredHeight()+ childView.getPaddingTop()+ childView.getPaddingBottom());
            }
        } else {
            childrenHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        return childrenHeight;
    }

    /**
     * Mirrors measureChildrenHeight on the horizontal axis, using left, measured width and
     * horizontal padding.
     */
    public static int measureChildrenWidth(ViewGroup group, int widthMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int childrenWidth = 0;
        if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                childrenWidth = Math.max(childrenWidth, childView.getLeft() + childView.getMeasuredWidth()+ childView.getPaddingLeft()+ childView.getPaddingRight());
            }
        } else {
            childrenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        return childrenWidth;
    }

    /**
     * Fixed sizes grow by the margins so the container fits the view and its offsets, e.g. width
     * 100 with margins 10 and 10 gives 120; negative sizes such as MATCH_PARENT pass through
     * unchanged. The view must have layout params and no parent, since addView rejects a view that
     * already has one. The container gets plain LayoutParams, so it binds no handlers.
     */
    public static ViewGroup wrapWithContainer(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp.width;
        int height = lp.height;
        if (lp instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            width  = width < 0 ? width : width + marginLp.leftMargin+ marginLp.rightMargin;
            height = height < 0 ? height : height+ marginLp.topMargin+ marginLp.bottomMargin;
        }
        MachFrameLayout machFrameLayout = new MachFrameLayout(view.getContext());
        machFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        machFrameLayout.addView(view);
        return machFrameLayout;
    }
}
