/*
 * Creates MSI location loaders for the owning MsiApisManager. Each create call asks the map
 * factory for a fresh MapApi. It then returns the loader from MockLocationLoaderFinder's creator
 * when one is found, or otherwise a MapLocationLoader wrapping that MapApi.
 */
package com.meituan.msc.modules.api.msi;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.map.MapApi;
import com.meituan.msc.modules.api.map.MapProviderFactory;
import com.meituan.msc.modules.api.msi.env.MapLocationLoader;
import com.meituan.msc.modules.devtools.automator.MockLocationLoaderCreator;
import com.meituan.msc.modules.devtools.automator.MockLocationLoaderFinder;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.provider.LocationLoaderConfig;

import java.util.Objects;

final class MsiLocationLoaderImpl implements MsiLocationLoaderProvider {
    final MsiApisManager owner;
    final MapProviderFactory mapProvider;
    MsiLocationLoaderImpl(MsiApisManager owner, MapProviderFactory mapProvider) {
        this.owner = owner;
        this.mapProvider = mapProvider;
    }

    @Override
    public final IMsiLocationLoader create(Activity activity, @NonNull LocationLoaderConfig config) {
        // Built before the mock check, so the factory runs on every call, even when a mock loader
        // is returned.
        final MapApi mapApi = this.mapProvider.create(activity, config);
        // Throws NullPointerException if this loader was built without an owner.
        Objects.requireNonNull(this.owner);
        MockLocationLoaderCreator creator = MockLocationLoaderFinder.findCreator();
        return creator != null ? creator.createLocationLoader() : new MapLocationLoader(mapApi);
    }
}
