/* Stand-in for React Native (not served): a root of React views. */
package com.facebook.react.uimanager;

import android.view.MotionEvent;

public interface RootView {
    void onChildStartedNativeGesture(MotionEvent androidEvent);

    void handleException(Throwable t);
}
