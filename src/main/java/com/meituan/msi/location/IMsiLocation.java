package com.meituan.msi.location;

import androidx.annotation.Nullable;

import com.meituan.msi.api.location.MsiLocation;

/**
 * Receives a location result: an IMsiLocationLoader status code, the location, a message.
 */
public interface IMsiLocation {
    void onLocation(int status, @Nullable MsiLocation location, @Nullable String message);
}
