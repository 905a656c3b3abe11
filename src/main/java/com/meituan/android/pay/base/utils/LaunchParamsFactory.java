/*
 * Singleton ValueFactory that the LaunchParamsCache weak cache calls on a miss to build a fresh
 * LaunchParams from the Intent key; the key must be an Intent, or the cast throws.
 */
package com.meituan.android.pay.base.utils;

import android.content.Intent;

import com.meituan.android.pay.base.utils.cache.ValueFactory;

final class LaunchParamsFactory implements ValueFactory {
    private static final LaunchParamsFactory INSTANCE = new LaunchParamsFactory();

    private LaunchParamsFactory() {
    }

    public static ValueFactory getInstance(){
        return INSTANCE;
    }

    @Override
    public final LaunchParamsCache.LaunchParams init(Object obj) {
        // reading the field ensures LaunchParamsCache is initialized
        int value = LaunchParamsCache.DEFAULT_VALUE;
        return new LaunchParamsCache.LaunchParams((Intent) obj);
    }
}
