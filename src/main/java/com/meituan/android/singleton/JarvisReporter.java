package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityLocator;

/**
 * Despite its name, another holder of the city controller; see {@link CityControllerSingleton}.
 */
public final class JarvisReporter {

    private JarvisReporter() {
    }

    public static CityLocator getInstance() {
        return CityControllerSingleton.getInstance();
    }

    public static CityLocator getCityController() {
        return CityControllerSingleton.getInstance();
    }
}
