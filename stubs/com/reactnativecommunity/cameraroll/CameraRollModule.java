/*
 * Stand-in for the community React Native module "RNCCameraRoll" (not served). It is offered to JS under its name; as no
 * JS runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.reactnativecommunity.cameraroll;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CameraRollModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNCCameraRoll";

    public CameraRollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
