/*
 * Stand-in for React Native's core module "IntentAndroid" (not served). It is offered to JS under its name; as no JS
 * runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.facebook.react.modules.intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class IntentModule extends ReactContextBaseJavaModule {
    public static final String NAME = "IntentAndroid";

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
