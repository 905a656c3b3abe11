/*
 * Asks ServiceLoader for MockLocationLoaderCreator implementations registered under
 * "mock_location_loader_creator" and returns the first one; a null or empty result gives null.
 */
package com.meituan.msc.modules.devtools.automator;

import androidx.annotation.Nullable;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class MockLocationLoaderFinder {

    @Nullable
    public static MockLocationLoaderCreator findCreator() {
        final List<MockLocationLoaderCreator> services = ServiceLoader.loadServices(MockLocationLoaderCreator.class, "mock_location_loader_creator");
        return services != null && !services.isEmpty() ? services.get(0) : null;
    }
}
