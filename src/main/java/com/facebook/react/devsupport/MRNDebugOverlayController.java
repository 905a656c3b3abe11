/*
 * Shows or hides an FPS overlay stacked on the current activity's content view. A view tag on that
 * content view both records the overlay and guards against adding it twice. Visibility requests
 * may arrive on any thread. The tag is checked first on the caller's thread, and the actual view
 * changes are posted to the UI thread.
 */
package com.facebook.react.devsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.mrn.R;

public class MRNDebugOverlayController extends DebugOverlayController {
    private final ReactContext mReactContext;

    public MRNDebugOverlayController(ReactContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    private ViewGroup getParentViewGroup() {
        return (ViewGroup) mReactContext.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void setFpsDebugViewVisible(boolean z) {
        if (mReactContext.getCurrentActivity() == null) {
            return;
        }
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup == null) {
            return;
        }
        Object obj = viewGroup.getTag(R.id.fps_view);
        if (z && obj == null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = getParentViewGroup();
                    // The tag is checked again on the UI thread because several posted runnables
                    // can queue up before the first one adds the view. Only the first to run finds
                    // the tag empty.
                    if (viewGroup != null && viewGroup.getTag(R.id.fps_view) == null) {
                        FpsView fpsView = new FpsView(mReactContext);
                        viewGroup.setTag(R.id.fps_view, fpsView);
                        // -1 for both sizes is MATCH_PARENT, so the overlay covers the whole
                        // content area.
                        viewGroup.addView(fpsView, new ViewGroup.LayoutParams(-1, -1));
                    }
                }
            });
        } else if (!z && obj != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = getParentViewGroup();
                    if (viewGroup == null) {
                        return;
                    }
                    // The cast relies on the tagged FpsView being a FrameLayout. Clearing the tag
                    // before removing the view lets a later show request add a fresh overlay.
                    FrameLayout frameLayout = (FrameLayout) viewGroup.getTag(R.id.fps_view);
                    if (frameLayout != null) {
                        viewGroup.setTag(R.id.fps_view, null);
                        frameLayout.removeAllViews();
                        viewGroup.removeView(frameLayout);
                    }
                }
            });

        }
    }
}
