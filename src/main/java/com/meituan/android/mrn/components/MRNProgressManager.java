/*
 * Registers a React Native view manager under the name MRNProgressBar whose views come from the
 * configured loading-view provider and are made visible right away.
 */
package com.meituan.android.mrn.components;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.config.MRNStrategyProvider;

@Deprecated
public class MRNProgressManager extends SimpleViewManager<View> {

    public static final String REACT_CLASS = "MRNProgressBar";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Passes null for the uri, the runtime activity and the container type, so the provider
        // builds a loading view with no page context.
        View view = MRNStrategyProvider.instance().getMRNLoadingViewProvider().createLoadingView(reactContext, null, null, null);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
