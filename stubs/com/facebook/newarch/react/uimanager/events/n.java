/* Stand-in for the new-architecture React Native fork (not served): NativeGestureUtil under its shrunk name (b: a native gesture started). */
package com.facebook.newarch.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.events.NativeGestureUtil;

public final class n {
    public static void b(View view, MotionEvent event) {
        NativeGestureUtil.notifyNativeGestureStarted(view, event);
    }
}
