package com.sankuai.waimai.irmo.resource;

import android.content.pm.ApplicationInfo;

import com.meituan.android.singleton.AppContextSingleton;

/**
 * The effect resources' delivery: isAvailable tells the resource loader to use its test
 * environment, which a debuggable build does.
 */
public final class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        android.content.Context context = AppContextSingleton.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
