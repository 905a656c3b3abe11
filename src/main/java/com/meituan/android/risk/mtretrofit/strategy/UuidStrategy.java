package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.meituan.uuid.GetUUID;

/**
 * Where the risk helpers read the device uuid: the app's uuid store first; the MApi provider's
 * uuid when that gives none.
 */
public final class UuidStrategy {
    private static final UuidStrategy INSTANCE = new UuidStrategy();

    private UuidStrategy() {
    }

    public static UuidStrategy getInstance() {
        return INSTANCE;
    }

    public String getUuid(Context context, int logCode) {
        return GetUUID.getInstance().getUUID(context);
    }

    public String getFallbackUuid(Context context) {
        MApiServiceProvider provider = MApiServiceConfig.getProvider();
        return provider == null ? "" : provider.uuid();
    }
}
