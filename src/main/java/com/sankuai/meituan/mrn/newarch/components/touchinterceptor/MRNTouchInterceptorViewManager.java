/*
 * Registers the native view manager named MRNTouchInterceptorView. It creates TouchInterceptorView
 * instances, passes the enableIntercept prop to each view, and exports onTouchEvent as a bubbling
 * event so JS handlers receive the TouchEvent objects that the view dispatches.
 */
package com.sankuai.meituan.mrn.newarch.components.touchinterceptor;

import android.view.View;

import com.facebook.newarch.react.common.MapBuilder;
import com.facebook.newarch.react.uimanager.ViewGroupManager;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.annotations.ReactProp;
import com.facebook.newarch.react.uimanager.h;
import com.facebook.newarch.react.viewmanagers.M;
import com.facebook.newarch.react.viewmanagers.N;
import com.sankuai.meituan.mrn.newarch.utils.FLogHelper;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MRNTouchInterceptorViewManager extends ViewGroupManager<TouchInterceptorView> implements N<TouchInterceptorView> {

    public static final String NAME = "MRNTouchInterceptorView";
    private final M<TouchInterceptorView, MRNTouchInterceptorViewManager> delegate = new M<>(this);


    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps the native event name onTouchEvent to the bubbled registration name onTouchEvent.
        // The key must match TouchEvent.getEventName, or JS handlers would not receive these
        // events.
        builder.put(
                "onTouchEvent",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onTouchEvent")));
        return builder.build();
    }

    @Override
    protected TouchInterceptorView createViewInstance(ThemedReactContext reactContext) {
        return new TouchInterceptorView(reactContext);
    }

    @Override
    public M<TouchInterceptorView, MRNTouchInterceptorViewManager> getDelegate() {
        return delegate;
    }

    @Override
    @ReactProp(name = "enableIntercept")
    public void setEnableIntercept(TouchInterceptorView view, boolean value) {
        // Only the enable flag changes here. The view's intercepting state is left as it is, so a
        // gesture already being intercepted is not released by setting this to false.
        FLogHelper.logInfoWithArg(NAME , "setEnableIntercept:" , value);
        view.setEnableInterceptTouchEvent(value);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void removeAllViews(@NotNull View parent) {
        h.a(this, parent);
    }
}
