/* Stand-in for React Native (not served): shows the FPS overlay over the current Activity. */
package com.facebook.react.devsupport;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

public class DebugOverlayController {
    private final ReactContext mReactContext;
    private FpsView mFpsView;

    public DebugOverlayController(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public void setFpsDebugViewVisible(final boolean fpsDebugViewVisible) {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = mReactContext.getCurrentActivity();
            if (activity == null) {
                return;
            }
            // Puts the FPS view in the content view; React Native adds an overlay window after
            // checking overlay permission.
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (fpsDebugViewVisible && mFpsView == null) {
                mFpsView = new FpsView(mReactContext);
                content.addView(mFpsView);
            } else if (!fpsDebugViewVisible && mFpsView != null) {
                content.removeView(mFpsView);
                mFpsView = null;
            }
        });
    }
}
