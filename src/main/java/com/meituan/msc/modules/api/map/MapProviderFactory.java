package com.meituan.msc.modules.api.map;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.provider.LocationLoaderConfig;

/**
 * 负责创建 LocationMap
 */
public interface MapProviderFactory {

    /**
     * @return 创建一个新的map
     */
    @NonNull
    MapApi create(Activity context, @NonNull LocationLoaderConfig config);
}
