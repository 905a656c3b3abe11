package com.meituan.android.rn.ext.components.msi;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Gives the MSI caller of a React context.
 */
public interface IMSIModule {
    IMsiCall getMsiCall(ReactApplicationContext reactContext);
}
