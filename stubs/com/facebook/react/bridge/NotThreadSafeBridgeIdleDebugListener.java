/* Stand-in for React Native's bridge (not served). */
package com.facebook.react.bridge;

public interface NotThreadSafeBridgeIdleDebugListener {
    void onTransitionToBridgeIdle();

    void onTransitionToBridgeBusy();

    void onBridgeDestroyed();
}
