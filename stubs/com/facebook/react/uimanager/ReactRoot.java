/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * React Native's interface declares more methods, such as runApplication.
 */
public interface ReactRoot {
    Bundle getAppProperties();

    String getJSModuleName();

    int getRootViewTag();

    void setRootViewTag(int rootViewTag);

    ViewGroup getRootViewGroup();
}
