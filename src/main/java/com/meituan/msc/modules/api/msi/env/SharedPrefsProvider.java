/*
 * Supplies SharedPreferences access, a size measurement and a size cap to MSI. The store name
 * comes from the engine's app config and falls back to "msc". Stores are opened through
 * MSCEnvHelper's global context. getSize and limitSize report a store's size in bytes and the
 * allowed maximum.
 */
package com.meituan.msc.modules.api.msi.env;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.PrefsSizeUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msi.provider.SharedPreferencesProvider;

import java.io.File;

/**
 * 当前提供给msi模块的获取sharedPreferences的接口
 * 与当前模块直接相关，次for msi
 */
public final class SharedPrefsProvider implements SharedPreferencesProvider {
    @Nullable
    private MSCEngine engine;

    public SharedPrefsProvider(@Nullable MSCEngine engine) {
        this.engine = engine;
    }

    @NonNull
    @Override
    public final String getSharePreferencesPath() {
        // Without an engine, or when the config gives no path, every store gets the name "msc".
        if (engine == null) {
            return "msc";
        }
        String sharesPreferencePath = engine.getAppConfig().getSharePreferencesPath();
        if (sharesPreferencePath == null) {
            return "msc";
        } else {
            return sharesPreferencePath;
        }
    }

    @Nullable
    @Override
    public final SharedPreferences getSharedPreferences(String path) {
        Context context = MSCEnvHelper.getContext();
        return MSCEnvHelper.getSharedPreferences(context, path);
    }

    @Override
    public long getSize(@NonNull String path) {
        Context context = MSCEnvHelper.getContext();
        // Looks for the XML file that backs the store. For example, path "msc" gives
        // dataDir/shared_prefs/msc.xml, and its byte length is returned when the file exists.
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + path + ".xml");
        if (file.exists()) {
            return file.length();
        }
        // 文件不存在时由工具类计算大小
        return PrefsSizeUtils.getSharedPrefsSize(context, path);
    }

    @Override
    public long limitSize() {
        long maxSize;
        if (MSCHornRollbackConfig.isRollbackEnabled()) {
            // With rollback on, a low-end device gets 5242880 bytes, and any other case, including
            // a null engine, gets 10485760.
            maxSize = (engine != null && engine.getRuntimeConfig().isLowEnd()) ? (5 * 1024 * 1024) : (10 * 1024 * 1024);//低端机器5M，其他10M
        } else {
            maxSize = 10 * 1024 * 1024;
        }
        return maxSize;
    }

    @Nullable
    @Override
    public SharedPreferences getSharedPreferences() {
        // Unlike the overload, this takes the name from the engine config rather than from the
        // caller.
        String path = getSharePreferencesPath();
        return MSCEnvHelper.getSharedPreferences(MSCEnvHelper.getContext(), path);
    }
}
