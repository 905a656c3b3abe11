/*
 * Creates BlurView instances with a downsample factor of 4 and maps the JS props onto their
 * setters. viewRef is resolved to a real view through the UIManagerModule of the context the
 * manager last created a view in.
 */
package com.meituan.android.mrn.component.blurview;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "MRNBlurView": a BlurView that blurs the view JS names by its tag (viewRef), or the window
 * content when none is named.
 */
public class BlurViewManager extends SimpleViewManager<BlurView> {
    static final String REACT_CLASS = "MRNBlurView";

    /**
     * Set in createViewInstance, so it holds the context of the most recently created view and is
     * null until one is made; setViewRef relies on it.
     */
    private ThemedReactContext mContext;

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected BlurView createViewInstance(@NonNull ThemedReactContext reactContext) {
        mContext = reactContext;
        BlurView view = new BlurView(reactContext);
        // Matches the downsampleFactor prop default, so a view has the same factor before and
        // after that prop is applied.
        view.setDownsampleFactor(4);
        return view;
    }

    @ReactProp(name = "blurRadius", defaultInt = 10)
    public void setBlurRadius(BlurView view, int radius) {
        view.setBlurRadius(radius);
    }

    @ReactProp(name = "downsampleFactor", defaultInt = 4)
    public void setDownsampleFactor(BlurView view, int factor) {
        view.setDownsampleFactor(factor);
    }

    @ReactProp(name = "overlayColor", customType = "Color")
    public void setOverlayColor(BlurView view, int color) {
        view.setOverlayColor(color);
    }

    @ReactProp(name = "viewRef")
    public void setViewRef(BlurView view, int viewRef) {
        if (mContext == null) {
            return;
        }
        UIManagerModule uiManager = mContext.getNativeModule(UIManagerModule.class);
        // A tag that does not resolve leaves any earlier blurred view in place.
        View blurred = uiManager == null ? null : uiManager.resolveView(viewRef);
        if (blurred != null) {
            view.setBlurredView(blurred);
        }
    }
}
