/*
 * Supplies the app identity that MRN asks for. The name, id, channel, flags and several strings
 * are fixed values. Version name and code are read from the installed package on every call, with
 * no caching. The perf app name and the URL prefix come from Mark properties, and the UUID comes
 * from GetUUID. Lookups that fail fall back to constants instead of throwing.
 */
package com.meituan.acatx.mrn;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.mrn.config.AbstractAppProvider;
import com.meituan.mark.baseline.Mark;
import com.meituan.uuid.GetUUID;

/**
 * MRN 的 AppProvider 实现，版本信息取自 PackageManager，性能上报名称与 scheme 取自 Mark SDK。
 */
public class CatDeskAppProvider extends AbstractAppProvider {

    @Override
    public String getAppName() {
        return "catx";
    }

    @Override
    public int getAppId() {
        return 713;
    }

    /**
     * The package info is looked up again on each call. If the application's own package name
     * cannot be found, the caller gets the fixed "0.1.0" instead of an exception.
     */
    @Override
    public String getVersionName() {
        try {
            PackageInfo packageInfo = AuroraApplication.getInstance().getPackageManager().getPackageInfo(AuroraApplication.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.1.0";
        }
    }

    @Override
    public int getVersionCode() {
        // Starts at 0, so 0 is what the caller gets when the package lookup throws
        // NameNotFoundException.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = AuroraApplication.getInstance().getPackageManager().getPackageInfo(AuroraApplication.getInstance().getPackageName(), 0);
            // From Android P (API 28) the code is read as a long and cast to int, which keeps only
            // its low 32 bits: for example, 4294967297 becomes 1. Older releases read the int
            // field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionCode;
    }

    @Override
    public String getBuildNumber() {
        return "";
    }

    @Override
    public String getChannel() {
        return "debug";
    }

    @Override
    public String getNetworkStatus() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getPerfAppToken() {
        return "";
    }

    @Override
    public String getPerfAppName() {
        return Mark.props().perfAppName();
    }

    @Override
    public String getPerfDebugAppToken() {
        return "YOUR_PERF_DEBUG_APP_TOKEN";
    }

    @Override
    public String getPerfDebugAppName() {
        return "catx";
    }

    @Override
    public String getPrefix() {
        return Mark.props().appScheme() + "://" + Mark.props().appHost();
    }

    @Override
    public boolean isInternalApp() {
        return true;
    }

    @Override
    public String getUUID() {
        // Any exception from GetUUID, not only a checked one, turns into an empty string, so this
        // method never throws.
        try {
            return GetUUID.getInstance().getSyncUUID(AuroraApplication.getInstance(), null);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getKnbWebUrl() {
        return null;
    }
}
