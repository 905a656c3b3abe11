/*
 * Stand-in for the new-architecture React Native fork (not served): creates one kind of native
 * view for JS and applies its props (through the manager's delegate) and commands. No JS runs: the
 * host (or a test) calls createView and updateProperties.
 */
package com.facebook.newarch.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext, ReactStylesDiffMap props) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        addEventEmitters(reactContext, view);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    public void updateProperties(T view, ReactStylesDiffMap props) {
        ViewManagerDelegate<T> delegate = getDelegate();
        if (delegate == null) {
            return;
        }
        for (Map.Entry<String, Object> prop : props.toMap().entrySet()) {
            delegate.setProperty(view, prop.getKey(), prop.getValue());
        }
    }

    protected ViewManagerDelegate<T> getDelegate() {
        return null;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void receiveCommand(T view, String commandId, ReadableArray args) {
        ViewManagerDelegate<T> delegate = getDelegate();
        if (delegate != null) {
            delegate.receiveCommand(view, commandId, args);
        }
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
