/*
 * Stand-in for React Native's core module "I18nManager" (not served). It is offered to JS under its name; as no JS
 * runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.facebook.react.modules.i18nmanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class I18nManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "I18nManager";

    public I18nManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
