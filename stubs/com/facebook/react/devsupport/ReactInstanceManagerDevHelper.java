/* Stand-in for React Native (not served): what the developer tools may ask of the instance manager. */
package com.facebook.react.devsupport;

import android.app.Activity;

public interface ReactInstanceManagerDevHelper {
    void onReloadWithJSDebugger();

    void onJSBundleLoadedFromServer();

    void toggleElementInspector();

    Activity getCurrentActivity();
}
