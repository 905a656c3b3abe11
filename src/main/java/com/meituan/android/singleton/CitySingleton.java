package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityLocator;

/**
 * The process-wide city controller; see {@link CityControllerSingleton}.
 */
public final class CitySingleton {

    private CitySingleton() {
    }

    public static CityLocator getInstance() {
        return CityControllerSingleton.getInstance();
    }
}
