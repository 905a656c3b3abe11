/* Stand-in for React Native (not served): the view manager of RN's <View>. */
package com.facebook.react.views.view;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Handles only pointerEvents; React Native's manager also handles borders, hit slop and more.
 */
public class ReactViewManager extends ViewGroupManager<ReactViewGroup> {
    public static final String REACT_CLASS = "RCTView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new ReactViewGroup(context);
    }

    @ReactProp(name = "pointerEvents")
    public void setPointerEvents(ReactViewGroup view, String pointerEventsStr) {
        view.setPointerEvents(PointerEvents.parsePointerEvents(pointerEventsStr));
    }
}
