/* Stand-in for React Native (not served): tells the root view a native gesture took over a touch. */
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.RootViewUtil;

public class NativeGestureUtil {
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
        com.facebook.react.uimanager.RootView root = RootViewUtil.getRootView(view);
        if (root != null) {
            root.onChildStartedNativeGesture(event);
        }
    }

    public static void notifyNativeGestureEnded(View view, MotionEvent event) {
    }
}
