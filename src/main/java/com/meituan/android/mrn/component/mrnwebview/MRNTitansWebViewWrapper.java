package com.meituan.android.mrn.component.mrnwebview;

import android.widget.FrameLayout;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The container a web page is hosted in (MRNWebViewManager.MRNWebViewWrapper puts its KNB view in
 * it and follows the host's lifecycle through it).
 */
public class MRNTitansWebViewWrapper extends FrameLayout implements LifecycleEventListener {

    public MRNTitansWebViewWrapper(ThemedReactContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }
}
