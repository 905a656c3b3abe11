/* Stand-in for the new-architecture React Native fork (not served): applies props and commands to a view for its manager. */
package com.facebook.newarch.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

public interface ViewManagerDelegate<T extends View> {
    void setProperty(T view, String propName, Object value);

    void receiveCommand(T view, String commandName, ReadableArray args);
}
