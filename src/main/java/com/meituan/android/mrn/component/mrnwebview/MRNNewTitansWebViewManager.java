/*
 * A React Native view manager that registers under the name "MRNTitansWebView" and, for each view
 * React asks for, logs the creation and returns a new MRNTitansWebViewWrapper.
 */
package com.meituan.android.mrn.component.mrnwebview;

import androidx.annotation.NonNull;

import com.facebook.common.logging.AppLogger;
import com.facebook.react.uimanager.ThemedReactContext;

public class MRNNewTitansWebViewManager extends MRNTitansWebViewManager {

  @NonNull
  @Override
  protected MRNTitansWebViewWrapper createViewInstance(@NonNull ThemedReactContext reactContext) {
    AppLogger.info("MRNTitansWebViewWrapper", "createViewInstance MRNTitansWebView");
    return new MRNTitansWebViewWrapper(reactContext);
  }

  @Override
  public String getName() {
    // React Native matches this string against the component name requested from JavaScript.
    return "MRNTitansWebView";
  }
}
