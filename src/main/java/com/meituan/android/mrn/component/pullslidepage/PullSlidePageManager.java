/*
 * Exposes the touch container to JS as MRNTouchInterceptorView. It maps the enableIntercept prop
 * straight onto the view and registers onTouchEvent as a bubbling event, so the maps sent by
 * sendTouchEvent reach the onTouchEvent prop in JS.
 */
package com.meituan.android.mrn.component.pullslidepage;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class PullSlidePageManager extends ViewGroupManager<PullSlidePageContainerView> {


    @Override
    public String getName() {
        return "MRNTouchInterceptorView";
    }

    @Override
    protected PullSlidePageContainerView createViewInstance(ThemedReactContext reactContext) {
        return new PullSlidePageContainerView(reactContext);
    }

    @ReactProp(name = "enableIntercept")
    public void setEnableIntercept(PullSlidePageContainerView view, boolean enableIntercept) {
        view.setEnableInterceptTouchEvent(enableIntercept);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // The bubbled registration name must match the event name the view passes to receiveEvent.
        return MapBuilder.builder()
                .put(
                        "onTouchEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onTouchEvent")))
                .build();
    }
}
