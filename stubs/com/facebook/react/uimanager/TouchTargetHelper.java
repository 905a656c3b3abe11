/* Stand-in for React Native (not served): finds the deepest React view (by id tag) under a touch point. */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public class TouchTargetHelper {
    public static int findTargetTagForTouch(float eventX, float eventY, ViewGroup viewGroup) {
        return findTargetTagAndCoordinatesForTouch(eventX, eventY, viewGroup, new float[2], null);
    }

    public static int findTargetTagAndCoordinatesForTouch(float eventX, float eventY, ViewGroup viewGroup,
            float[] viewCoords, int[] nativeViewTag) {
        View target = viewGroup;
        float x = eventX;
        float y = eventY;
        boolean found = true;
        while (found && target instanceof ViewGroup) {
            found = false;
            ViewGroup group = (ViewGroup) target;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float localX = x + group.getScrollX() - child.getLeft();
                float localY = y + group.getScrollY() - child.getTop();
                // Unlike React Native, this stub ignores transforms, clipping and pointerEvents;
                // only visibility and untransformed bounds count.
                if (child.getVisibility() == View.VISIBLE && localX >= 0 && localY >= 0
                        && localX < child.getWidth() && localY < child.getHeight()) {
                    target = child;
                    x = localX;
                    y = localY;
                    found = true;
                    break;
                }
            }
        }
        viewCoords[0] = x;
        viewCoords[1] = y;
        if (nativeViewTag != null && nativeViewTag.length > 0) {
            nativeViewTag[0] = target.getId();
        }
        return target.getId();
    }
}
