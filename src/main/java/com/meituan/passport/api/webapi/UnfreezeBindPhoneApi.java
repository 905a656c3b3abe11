package com.meituan.passport.api.webapi;

import com.meituan.android.common.ServerSetting;

/**
 * The passport web pages that unlock an account without a phone and bind a phone to an account;
 * they answer by broadcast (see UserIdBindMobileBroadcastReceiver).
 */
public final class UnfreezeBindPhoneApi {
    private static final String BASE = "https://passport.vendor.example/";

    private UnfreezeBindPhoneApi() {
    }

    public static String getUnlockUrl() {
        return ServerSetting.url(BASE) + "useraccount/unlock-bindphone";
    }

    public static String getBindUrl() {
        return ServerSetting.url(BASE) + "useraccount/bindphone";
    }
}
