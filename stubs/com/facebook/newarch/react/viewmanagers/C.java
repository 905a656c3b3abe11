/* Stand-in for the new-architecture React Native fork's generated delegate of MRNPageView (not served): maps its props (false or null when absent) and its didAppear / didDisappear commands to the manager. */
package com.facebook.newarch.react.viewmanagers;

import android.view.View;

import com.facebook.newarch.react.uimanager.ViewManager;
import com.facebook.newarch.react.uimanager.ViewManagerDelegate;
import com.facebook.react.bridge.ReadableArray;

public class C<T extends View, U extends ViewManager<T, ?> & D<T>> implements ViewManagerDelegate<T> {
    protected final U mViewManager;

    public C(U viewManager) {
        mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        boolean flag = value instanceof Boolean && (Boolean) value;
        switch (propName) {
            case "interceptInnerContainerCloseEvent":
                mViewManager.setInterceptInnerContainerCloseEvent(view, flag);
                break;
            case "isEventBubbling":
                mViewManager.setIsEventBubbling(view, flag);
                break;
            case "isForceHeight":
                mViewManager.setIsForceHeight(view, flag);
                break;
            case "pageUrl":
                mViewManager.setPageUrl(view, (String) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        if ("didAppear".equals(commandName)) {
            mViewManager.didAppear(view);
        } else if ("didDisappear".equals(commandName)) {
            mViewManager.didDisappear(view);
        }
    }
}
