/* Stand-in for the new-architecture React Native fork's generated delegate of CustomWebView (not served): maps its sourceUrl prop and its reload command to the manager. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.k0;
import com.facebook.react.bridge.ReadableArray;

public class k<T extends View, U extends ViewManager<T, ?> & l<T>> implements k0<T> {
    protected final U mViewManager;

    public k(U viewManager) {
        mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        if ("sourceUrl".equals(propName)) {
            mViewManager.setSourceURL(view, (String) value);
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        if ("reload".equals(commandName)) {
            mViewManager.reload(view);
        }
    }
}
