/* Stand-in for the new-architecture React Native fork's generated delegate of MRNMovableArea (not served): maps its props to the manager's setters. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.ViewManagerDelegate;
import com.facebook.react.bridge.ReadableArray;

public class y<T extends View, U extends ViewManager<T, ?> & z<T>> implements ViewManagerDelegate<T> {
    protected final U mViewManager;

    public y(U viewManager) {
        mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        if ("scaleArea".equals(propName)) {
            mViewManager.setScaleArea(view, value != null && (Boolean) value);
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
    }
}
