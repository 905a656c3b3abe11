/*
 * Registers a view manager under the React name MRNTitansWebView. It keeps
 * MRNTitansWebViewManager's behaviour, except that each view creation is logged and returns a new
 * MRNWebViewWrapper.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnwebview;

import com.facebook.newarch.react.module.annotations.ReactModule;
import com.facebook.newarch.react.uimanager.Y;
import com.meituan.android.mrnx.flog.FLog;

@ReactModule(name = "MRNTitansWebView")
public class MRNTitansWebNewArchViewManager extends MRNTitansWebViewManager {
    public static final String NAME = "MRNTitansWebView";

    @Override
    public String getName() {
        // Returns the same literal as NAME and the @ReactModule name, so all three must change
        // together.
        return "MRNTitansWebView";
    }

    @Override
    protected MRNWebViewWrapper createViewInstance(Y context) {
        FLog.i("MRNTitansWebNewArchViewManager@createViewInstance", "MRNWebViewWrapper");
        return new MRNWebViewWrapper(context);
    }
}
