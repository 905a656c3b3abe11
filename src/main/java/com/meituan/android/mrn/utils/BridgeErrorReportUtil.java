/*
 * Gathers context strings for bridge error reports. From the current MRN instance it reads the
 * module name, bundle name and bundle version. From the app it reads the version, the build type,
 * the location city and the app id, and it cuts a business type from the bundle name. Each lookup
 * turns an exception, including a missing current instance, into an empty string, "unknown", null
 * or -1 instead of throwing, so a report can still be built when no engine is running. The obtain*
 * methods read through the current ReactContext, while getAppVersion uses the global app context.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.android.mrn.config.city.CityData;
import com.meituan.android.mrn.config.city.ICityControl;
import com.meituan.android.mrn.engine.MRNInstanceManager;

public class BridgeErrorReportUtil {

    private BridgeErrorReportUtil() {
    }

    public static String getModuleName() {
        try {
            // If there is no current instance, the chain throws a NullPointerException, and the
            // catch turns it into an empty string.
            return MRNInstanceManager.getInstance().getCurrentInstance().currentModuleName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBundleName() {
        try {
            return MRNInstanceManager.getInstance().getCurrentInstance().currentBundleName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBundleVersion() {
        try {
            return MRNInstanceManager.getInstance().getCurrentInstance().bundle.version;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        Context context = AppContextGetter.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static ReactContext getReactContext() {
        try {
            return MRNInstanceManager.getInstance().getCurrentInstance().getReactInstanceManager()
                    .getCurrentReactContext();
        } catch (Exception e) {
            // Null tells the obtain* methods that no React context exists, and they then return an
            // empty string.
            return null;
        }
    }

    public static String obtainAppBuildType() {
        ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            return "";
        }

        // The build type depends only on the debuggable flag of the application info: set gives
        // "debug", clear gives "release".
        return (reactContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    public static String obtainAppVersion() {
        ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            return "";
        }

        try {
            // This re-reads the current React context. If it has become null since the check
            // above, the exception is caught and an empty string is returned.
            PackageInfo packageInfo = getReactContext().getPackageManager()
                    .getPackageInfo(reactContext.getPackageName(), 16384);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String obtainCityName() {
        ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            return "";
        }
        final String UNKNOWN_CITY_NAME = "unknown";
        try {
            ICityControl cityControl = CityProvider.instance(reactContext.getApplicationContext());
            // A missing city controller, or no city for the located id, yields "unknown".
            if (cityControl == null || cityControl.getCity(cityControl.getLocationCityID()) == null) {
                return UNKNOWN_CITY_NAME;
            }
            CityData cityData = cityControl.getCity(cityControl.getLocationCityID());
            if (cityData != null) {
                return cityData.name;
            }
        } catch (Exception e) {
            return UNKNOWN_CITY_NAME;
        }
        return UNKNOWN_CITY_NAME;
    }

    /**
     * 获取 AppId
     *
     * @return appId
     */
    public static int obtainAppId() {
        // -1 is returned when no AppProvider is registered.
        return AppProvider.instance() != null ? AppProvider.instance().getAppId() : -1;
    }

    public static String getBusinessType() {
        try {
            String bundleName = getBundleName();
            // For example, "rn_foo_bar" splits to rn, foo, bar and yields "foo". A name without an
            // underscore gives "undefine". "rn_" splits to a single element, so the index throws,
            // and the catch returns an empty string.
            return !TextUtils.isEmpty(bundleName) && bundleName.contains("_")
                    ? bundleName.split("_")[1]
                    : "undefine";
        } catch (Exception e) {
            return "";
        }
    }
}
