/*
 * Lazily created singleton that caches the host app's version code, version name and label, read
 * from the PackageManager on the first successful init.
 */
package com.meituan.passport.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

/**
 * 获取App相关的信息，包括App名称、versionCode、versionName等等
 */
public final class AppInfoService {

    private static volatile AppInfoService instance;

    private AppInfoService() {

    }

    public static AppInfoService getInstance() {

        if (instance == null) {

            synchronized (AppInfoService.class) {
                if (instance == null) {
                    instance = new AppInfoService();
                }
            }
        }

        return instance;
    }

    private boolean isInited; 
    private int versionCode = -1;
    private String versionName = "";
    private String appName;

    /**
     * A call made off the main thread, or with a null context, returns without marking init done,
     * so a later call can try again.
     */
    public void init(Context context) {
        if (isInited()) {
            return;
        }

        if (context == null || Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }

        // If getString fails, for example when the label is a literal string so labelRes is 0, the
        // exception is swallowed and isInited stays false. versionCode and versionName already
        // hold the values read by then.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null PackageInfo still marks init as done, leaving the defaults -1 and "" and a
            // null app name.
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
                appName = context.getString(context.getApplicationInfo().labelRes);
            }
            isInited = true;
        } catch (Throwable e) {
            // ignore the exception.
        }
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isInited() {
        return isInited;
    }
}
