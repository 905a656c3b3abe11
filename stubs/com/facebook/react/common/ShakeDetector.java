/* Stand-in for React Native (not served): detects the shake that opens the developer menu; no sensors are read here. */
package com.facebook.react.common;

public class ShakeDetector {
    /** Told of a shake. */
    public interface ShakeListener {
        void onShake();
    }

    public void start(Object sensorManager) {
    }

    public void stop() {
    }
}
