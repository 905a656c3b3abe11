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
    /** The kinds of change to a view's children that may undo view flattening (shrunk name). */
    public enum a_2 {
        TYPE_INSERT, TYPE_REMOVE, TYPE_UPDATE
    }

    /** Whether this change needs the view kept unflattened; the fork flattens freely by default. */
    public boolean needChangeFlatten(a_2 type, Object... params) {
        return false;
    }

    public abstract String getName();

    /**
     * Managers override one of the two createViewInstance forms (the fork's context is known
     * under both names); each form hands on to the other.
     */
    protected T createViewInstance(ThemedReactContext reactContext) {
        return createViewInstance((Y) reactContext);
    }

    protected T createViewInstance(Y reactContext) {
        if (reactContext instanceof ThemedReactContext) {
            return createViewInstance((ThemedReactContext) reactContext);
        }
        throw new UnsupportedOperationException(getName() + " does not create views");
    }

    public T createView(int reactTag, ThemedReactContext reactContext, ReactStylesDiffMap props) {
        T view = createViewInstance((Y) reactContext);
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
            onAfterUpdateTransaction(view);
            return;
        }
        for (Map.Entry<String, Object> prop : props.toMap().entrySet()) {
            delegate.setProperty(view, prop.getKey(), prop.getValue());
        }
        onAfterUpdateTransaction(view);
    }

    /** Called once all props of one update are applied. */
    protected void onAfterUpdateTransaction(T view) {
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

    /** The same command with the fork's bridge array. */
    public void receiveCommand(T view, String commandId, com.facebook.newarch.react.bridge.ReadableArray args) {
        receiveCommand(view, commandId, (ReadableArray) args);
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
