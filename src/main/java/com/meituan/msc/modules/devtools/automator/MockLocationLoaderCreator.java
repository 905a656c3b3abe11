/*
 * Factory with a single method that must return a non-null IMsiLocationLoader;
 * MockLocationLoaderFinder looks implementations up.
 */
package com.meituan.msc.modules.devtools.automator;

import androidx.annotation.NonNull;

import com.meituan.msi.location.IMsiLocationLoader;

/**
 * 自定义MockLocationLoader创建器
 */
public interface MockLocationLoaderCreator {
    @NonNull
    IMsiLocationLoader createLocationLoader();
}
