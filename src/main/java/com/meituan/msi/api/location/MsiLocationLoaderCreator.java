package com.meituan.msi.api.location;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.provider.LocationLoaderConfig;

/**
 * Service ("msi_location_loader_creator") that makes the location loader portals use when
 * neither the container nor the app set one.
 */
public interface MsiLocationLoaderCreator {
    @NonNull
    IMsiLocationLoader create(@NonNull Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig);
}
