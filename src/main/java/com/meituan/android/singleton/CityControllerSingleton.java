package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityLocator;

/**
 * The process-wide city controller, made on first use with the application context.
 */
public final class CityControllerSingleton {

    private static volatile CityLocator instance;

    private CityControllerSingleton() {
    }

    public static CityLocator getInstance() {
        if (instance == null) {
            synchronized (CityControllerSingleton.class) {
                if (instance == null) {
                    instance = new CityLocator(ContextSingleton.getInstance());
                }
            }
        }
        return instance;
    }
}
