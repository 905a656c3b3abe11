/* Stand-in for the React Native fork (not served): touch targeting for self-rendered views, as TouchTargetHelper. */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public class SRTouchTargetHelper {
    public static int findTargetTagAndCoordinatesForTouch(float eventX, float eventY, ViewGroup viewGroup,
            float[] viewCoords, int[] nativeViewTag) {
        return TouchTargetHelper.findTargetTagAndCoordinatesForTouch(eventX, eventY, viewGroup, viewCoords, nativeViewTag);
    }
}
