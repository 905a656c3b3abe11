/*
 * Meets the MSI location-loader contract around a MapApi. Neither start nor stop calls the
 * IMsiLocation callback or reads the param string.
 */
package com.meituan.msc.modules.api.msi.env;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.map.MapApi;
import com.meituan.msi.location.IMsiLocation;
import com.meituan.msi.location.IMsiLocationLoader;

import java.util.Objects;

/**
 * msiLocationLoader，持有地图API对象，只校验其非空，不发起定位
 */
public final class MapLocationLoader implements IMsiLocationLoader {
    //map API方法类
    private final MapApi mapApi;

    public MapLocationLoader(MapApi mapApi) {
        this.mapApi = mapApi;
    }

    @Override

    public final void startLocation(@NonNull IMsiLocation cb, @NonNull String param) {
        // Throws NullPointerException when the loader was built with a null MapApi; otherwise it
        // returns with no effect.
        Objects.requireNonNull(mapApi);
    }

    @Override
    public final void stopLocation() {
        Objects.requireNonNull(mapApi);
    }

}
