/*
 * Supplies the UUID for Retrofit mock configuration from a single, eagerly created instance.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * 获取uuid
 */
final class UuidProvider implements com.sankuai.meituan.retrofit2.mock.MockConfig.UuidSource {
    private static final UuidProvider INSTANCE = new UuidProvider();

    private UuidProvider() {
    }

    public static com.sankuai.meituan.retrofit2.mock.MockConfig.UuidSource getInstance() {
        return INSTANCE;
    }

    @Override
    public String getUUID() {
        // Reads the UUID from the environment info on every call rather than caching it.
        return MSCEnvHelper.getEnvInfo().getUUID();
    }
}
