/*
 * Stand-in for React Native's core module "SourceCode" (not served). It is offered to JS under its name; as no JS
 * runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class SourceCodeModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SourceCode";

    public SourceCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
