package com.sankuai.eh.component.service.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.eh.component.service.AppInfo;

/**
 * The EH container's storage: the CIP storage channel "ehc" and the preferences of debug
 * switches.
 */
public final class StorageProvider {
    public static final String CHANNEL = "ehc";

    private StorageProvider() {
    }

    public static CIPStorageCenter getCenter() {
        return CIPStorageCenter.instance(AppInfo.getContext(), CHANNEL);
    }

    public static SharedPreferences getPreferences() {
        return AppInfo.getContext().getSharedPreferences(CHANNEL, Context.MODE_PRIVATE);
    }
}
