/* Stand-in for the React Native fork's byte-code loader hook (not served): the engine reports each load here. */
package com.facebook.bc;

import com.meituan.android.mrn.engine.LoadStatus;

public interface LoadByteCodeCallback {
    void onLoad(String bundleName, String byteCodePath, LoadStatus status);
}
