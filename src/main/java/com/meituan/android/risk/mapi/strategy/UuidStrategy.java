package com.meituan.android.risk.mapi.strategy;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.meituan.uuid.GetUUID;

/**
 * Where the MApi risk helpers read the device uuid: the app's uuid store first; the MApi
 * provider's uuid as the backup.
 */
public final class UuidStrategy {
    private static final UuidStrategy INSTANCE = new UuidStrategy();

    private UuidStrategy() {
    }

    public static UuidStrategy getInstance() {
        return INSTANCE;
    }

    public String getUuid(Context context) {
        return GetUUID.getInstance().getUUID(context);
    }

    public String getBackupUuid(Context context) {
        MApiServiceProvider provider = MApiServiceConfig.getProvider();
        return provider == null ? "" : provider.uuid();
    }
}
