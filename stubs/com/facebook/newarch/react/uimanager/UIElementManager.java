/* Stand-in for the new-architecture React Native fork (not served): the self-render manager of one surface; it redraws the host view that draws the surface's UIs. */
package com.facebook.newarch.react.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;

public class UIElementManager {
    @Nullable
    private final View mHostView;

    public UIElementManager(@Nullable View hostView) {
        mHostView = hostView;
    }

    @Nullable
    public View getHostView() {
        return mHostView;
    }

    public void invalidate(SRBaseUI ui) {
        if (mHostView != null) {
            mHostView.invalidate();
        }
    }
}
