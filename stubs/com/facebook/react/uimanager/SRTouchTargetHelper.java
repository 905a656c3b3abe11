/* Stand-in for the React Native fork (not served): touch targeting for self-rendered views, as TouchTargetHelper. */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;

public class SRTouchTargetHelper {
    public static int findTargetTagAndCoordinatesForTouch(float eventX, float eventY, ViewGroup viewGroup,
            float[] viewCoords, int[] nativeViewTag) {
        return TouchTargetHelper.findTargetTagAndCoordinatesForTouch(eventX, eventY, viewGroup, viewCoords, nativeViewTag);
    }

    /**
     * The sign of the deepest self-rendered node under the point (the host's own sign when no
     * child is hit); viewCoords gets the point in that node's coordinates.
     */
    public static int findTargetTagAndCoordinatesForTouch(float eventX, float eventY, SRBaseUI host,
            float[] viewCoords, int[] nativeViewTag) {
        SRBaseUI target = host;
        float x = eventX;
        float y = eventY;
        boolean found = true;
        while (found) {
            found = false;
            for (int i = target.getChildCount() - 1; i >= 0; i--) {
                SRBaseUI child = target.getChildAt(i);
                float cx = x + target.getScrollX() - child.getLeft();
                float cy = y + target.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    target = child;
                    x = cx;
                    y = cy;
                    found = true;
                    break;
                }
            }
        }
        viewCoords[0] = x;
        viewCoords[1] = y;
        return target.getSign();
    }
}
