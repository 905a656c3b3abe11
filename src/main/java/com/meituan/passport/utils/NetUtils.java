package com.meituan.passport.utils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.api.UserApi;
import com.meituan.passport.api.UserApiFactory;
import com.meituan.passport.api.VerifyApi;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PassportUUIDUtils;

/**
 * The passport services and the device values their requests carry. The account, open and verify
 * services share the account service's address; the user centre has its own.
 */
public class NetUtils {
    public static AccountApi getAccountApi() {
        return AccountApiFactory.getInstance().create();
    }

    public static UserApi getUserApi() {
        return UserApiFactory.getInstance().create();
    }

    public static OpenApi getOpenApi() {
        return AccountApiFactory.getInstance().create(OpenApi.class);
    }

    public static VerifyApi getVerifyApi() {
        return AccountApiFactory.getInstance().create(VerifyApi.class);
    }

    public static String getFingerPrint() {
        String fingerPrint = PassportPlugins.getInstance().getFingerPrintHook().getFingerPrint();
        return fingerPrint == null ? "" : fingerPrint;
    }

    public static String getUUID() {
        return PassportUUIDUtils.getInstance().getUUID();
    }
}
