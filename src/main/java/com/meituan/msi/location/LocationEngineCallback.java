/*
 * Callback through which a location request reports its status code, its location and any error
 * text.
 */
package com.meituan.msi.location;

import androidx.annotation.Nullable;

import com.meituan.msi.api.location.MsiLocation;

public interface LocationEngineCallback {

    void onLocationResult(int status, @Nullable MsiLocation location, @Nullable String errorInfo);
}
