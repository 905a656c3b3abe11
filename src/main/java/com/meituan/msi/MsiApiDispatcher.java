package com.meituan.msi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.bridge.Promise;

/**
 * The calls a JS runtime bound with ApiPortal.bindRuntime makes into the portal.
 */
public interface MsiApiDispatcher {
    void dispatchAsync(@NonNull String request, @NonNull Promise promise);

    @Nullable
    String dispatchSync(@NonNull String request);
}
