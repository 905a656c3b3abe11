/*
 * Stand-in for React Native's core module "ShareModule" (not served). It is offered to JS under its name; as no JS
 * runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.facebook.react.modules.share;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ShareModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ShareModule";

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
