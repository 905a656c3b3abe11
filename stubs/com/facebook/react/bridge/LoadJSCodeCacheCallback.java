/* Stand-in for the React Native fork's code-cache loader hook (not served): the engine reports each load here. */
package com.facebook.react.bridge;

import com.meituan.android.mrn.engine.LoadStatus;

public interface LoadJSCodeCacheCallback {
    void onLoad(String bundleName, String codeCachePath, LoadStatus status);
}
