package com.meituan.passport.api.webapi;

import com.meituan.android.common.ServerSetting;

/**
 * The passport web page that unfreezes a locked account after the user verifies it; it answers by
 * broadcast (see UnlockBroadcastReceiver).
 */
public final class BackGroundUnfreezeApi {
    private static final String BASE = "https://passport.vendor.example/";

    private BackGroundUnfreezeApi() {
    }

    public static String getUnlockUnfrozenUrl() {
        return ServerSetting.url(BASE) + "useraccount/unlock-unfrozen";
    }
}
