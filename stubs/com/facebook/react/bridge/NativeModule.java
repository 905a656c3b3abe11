/* Stand-in for React Native's bridge (not served): a Java module JS can call. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();

    void invalidate();
}
