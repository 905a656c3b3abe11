/* Stand-in for React Native (not served): feature switches; the stand-in runs the classic bridge. */
package com.facebook.react.config;

public class ReactFeatureFlags {
    public static volatile boolean useTurboModules = false;
}
