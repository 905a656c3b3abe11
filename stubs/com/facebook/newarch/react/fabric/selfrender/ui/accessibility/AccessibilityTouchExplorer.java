/* Stand-in for the new-architecture React Native fork (not served): follows whether touch exploration is on and tells its listener whether the host is attached and laid out. */
package com.facebook.newarch.react.fabric.selfrender.ui.accessibility;

import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Nullable;

public class AccessibilityTouchExplorer {
    public interface AccessibilityStateListener {
        void setAttached(boolean attached);

        void setLayoutReady(boolean ready);
    }

    @Nullable
    private final AccessibilityManager mManager;
    private final AccessibilityStateListener mListener;

    public AccessibilityTouchExplorer(@Nullable AccessibilityManager manager, AccessibilityStateListener listener) {
        mManager = manager;
        mListener = listener;
    }

    public boolean isTouchExplorationEnabled() {
        return mManager != null && mManager.isTouchExplorationEnabled();
    }

    public void onAttachedChanged(boolean attached) {
        mListener.setAttached(attached);
    }

    public void onLayoutReadyChanged(boolean ready) {
        mListener.setLayoutReady(ready);
    }
}
