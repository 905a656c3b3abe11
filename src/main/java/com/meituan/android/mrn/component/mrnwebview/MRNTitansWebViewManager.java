package com.meituan.android.mrn.component.mrnwebview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * View manager of "MRNWebView" (MRNComponentPackage; MRNNewTitansWebViewManager registers the same
 * view as "MRNTitansWebView"). The KNB page, props and commands are MRNWebViewManager's, which is
 * out of the build (README): the wrapper stays empty.
 */
public class MRNTitansWebViewManager extends ViewGroupManager<MRNTitansWebViewWrapper> {

    @Override
    public String getName() {
        return "MRNWebView";
    }

    @Override
    protected MRNTitansWebViewWrapper createViewInstance(ThemedReactContext reactContext) {
        return new MRNTitansWebViewWrapper(reactContext);
    }
}
