/*
 * Exposes RealTimeBlurView to React Native under the name in REACT_CLASS. Each @ReactProp setter
 * forwards one JS prop to the view. onDropViewInstance destroys the view once React drops it. The
 * exported constants register the blur-ready event as a direct event, so JS receives it through a
 * prop of the same name.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import androidx.annotation.NonNull;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * "MRNRealTimeBlurView": a RealTimeBlurView that keeps blurring the view with the given native
 * id every frameTime milliseconds and tells JS (onBlurReady) when the first blur is drawn.
 */
public class RealTimeBlurViewManager extends SimpleViewManager<RealTimeBlurView> {
    static final String REACT_CLASS = "MRNRealTimeBlurView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected RealTimeBlurView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new RealTimeBlurView(reactContext);
    }

    /**
     * When JS omits or removes the prop, React passes the declared default of -1.
     */
    @ReactProp(name = "blurredViewId", defaultInt = -1)
    public void setBlurredViewId(RealTimeBlurView view, int blurredViewId) {
        view.setBlurredViewId(blurredViewId);
    }

    @ReactProp(name = "blurRadius", defaultInt = 10)
    public void setBlurRadius(RealTimeBlurView view, int radius) {
        view.setBlurRadius(radius);
    }

    @ReactProp(name = "downsampleFactor", defaultInt = 4)
    public void setDownsampleFactor(RealTimeBlurView view, int factor) {
        view.setDownsampleFactor(factor);
    }

    /**
     * No default is declared, so an absent or removed prop arrives as the ReactProp int default of
     * 0.
     */
    @ReactProp(name = "frameTime")
    public void setFrameTime(RealTimeBlurView view, int frameTime) {
        view.setFrameTime(frameTime);
    }

    /**
     * customType Color makes React convert the JS color value to an int color before this setter
     * runs.
     */
    @ReactProp(name = "overlayColor", customType = "Color")
    public void setOverlayColor(RealTimeBlurView view, int color) {
        view.setOverlayColor(color);
    }

    @Override
    public void onDropViewInstance(@NonNull RealTimeBlurView view) {
        super.onDropViewInstance(view);
        view.destroy();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The event name doubles as its registrationName, so onBlurReady is both the native event
        // name and the JS prop that receives it.
        String name = RealTimeBlurViewEventType.BLUR_READY.getJSEventName();
        return MapBuilder.<String, Object>of(name, MapBuilder.of("registrationName", name));
    }
}
