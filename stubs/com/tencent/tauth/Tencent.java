/*
 * Stand-in for the QQ SDK's entry (the QQ SDK is not served by any registry). Sharing to QQ or
 * Qzone needs the QQ app; the stand-in reports it present only when the app is installed.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static boolean installed(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportShareToQQ(Context context) {
        return installed(context);
    }

    public static boolean isSupportPushToQZone(Context context) {
        return installed(context);
    }
}
