package com.sankuai.android.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether the apps a channel hands to are on the device.
 */
public final class ShareAppUtil {
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private ShareAppUtil() {
    }

    /** Whether the package is installed; an empty name asks for the share's main app, WeChat. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(TextUtils.isEmpty(packageName) ? WEIXIN_PACKAGE : packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAvailable(Context context) {
        return isAppInstalled(context, WEIXIN_PACKAGE);
    }
}
