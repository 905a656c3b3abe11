package com.meituan.msi.location;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.provider.LocationLoaderConfig;

/**
 * Makes a location loader for an activity and a config.
 */
public interface MsiLocationLoaderProvider {
    @Nullable
    IMsiLocationLoader create(Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig);
}
