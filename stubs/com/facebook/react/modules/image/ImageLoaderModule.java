/*
 * Stand-in for React Native's core module "ImageLoader" (not served). It is offered to JS under its name; as no JS
 * runs in this build, nothing calls its JS methods, and it carries none.
 */
package com.facebook.react.modules.image;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ImageLoaderModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ImageLoader";

    public ImageLoaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
