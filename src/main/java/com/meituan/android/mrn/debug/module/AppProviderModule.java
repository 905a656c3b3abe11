/*
 * Lets React Native JavaScript code query app and device metadata through asynchronous
 * promise-based calls. Each bridge method reads one value from the object returned by
 * AppProvider.instance() at call time and resolves the caller's promise with it. A few values are
 * fixed literals written in this class rather than read from the provider. getAppInfo gathers
 * every one of these values into a single map, so a script needs only one bridge round trip.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;

public class AppProviderModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds the module under this exact string, which getName returns, so renaming it
     * breaks every script that looks the module up.
     */
    public static final String MODULE_NAME = "MRNAppProviderModule";

    public AppProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        try {
            // The provider is looked up again on every call instead of being stored in a field, so
            // each request sees whatever instance AppProvider.instance() returns at that moment.
            String appName = AppProvider.instance().getAppName();
            promise.resolve(appName);
        } catch (Throwable e) {
            // Any failure, including a non-Exception Throwable, rejects the promise so the
            // script's await throws instead of waiting forever. The stack trace is printed
            // afterwards only as a local diagnostic.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionName(Promise promise) {
        try {
            String versionName = AppProvider.instance().getVersionName();
            promise.resolve(versionName);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        try {
            int versionCode = AppProvider.instance().getVersionCode();
            // The int is boxed and reaches JavaScript as a number, not a string, matching the
            // putInt used for versionCode in getAppInfo.
            promise.resolve(versionCode);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getChannel(Promise promise) {
        try {
            String channel = AppProvider.instance().getChannel();
            promise.resolve(channel);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getUUID(Promise promise) {
        try {
            String uuid = AppProvider.instance().getUUID();
            promise.resolve(uuid);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void getMRNVersion(Promise promise) {
        try {
            // This version string is a literal rather than a provider value, and getAppInfo
            // repeats it under mrnVersion, so both places must change together.
            promise.resolve("3.1247.200-automator");
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getKnbWebUrl(Promise promise) {
        try {
            String knbWebUrl = AppProvider.instance().getKnbWebUrl();
            promise.resolve(knbWebUrl);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getNetworkStatus(Promise promise) {
        try {
            String networkStatus = AppProvider.instance().getNetworkStatus();
            promise.resolve(networkStatus);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPlatform(Promise promise) {
        // There is no try block here because resolving a constant string involves no provider call
        // that could fail.
        promise.resolve("Android");
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        try {
            promise.resolve(AppProvider.instance().getDeviceId());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAppId(Promise promise) {
        try {
            promise.resolve(AppProvider.instance().getAppId());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPrefix(Promise promise) {
        try {
            String prefix = AppProvider.instance().getPrefix();
            promise.resolve(prefix);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getBuildNumber(Promise promise) {
        try {
            String buildNumber = AppProvider.instance().getBuildNumber();
            promise.resolve(buildNumber);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppName(Promise promise) {
        try {
            String perfAppName = AppProvider.instance().getPerfAppName();
            promise.resolve(perfAppName);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppToken(Promise promise) {
        try {
            String perfAppToken = AppProvider.instance().getPerfAppToken();
            promise.resolve(perfAppToken);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppName(Promise promise) {
        try {
            String perfDebugAppName = AppProvider.instance().getPerfDebugAppName();
            promise.resolve(perfDebugAppName);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppToken(Promise promise) {
        try {
            String perfDebugAppToken = AppProvider.instance().getPerfDebugAppToken();
            promise.resolve(perfDebugAppToken);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isInternalApp(Promise promise) {
        try {
            // The boolean result reaches JavaScript as true or false, the same shape as the
            // isInternalApp field in getAppInfo.
            promise.resolve(AppProvider.instance().isInternalApp());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void useTag(Promise promise) {
        try {
            // The flag is read from the provider on each call, and getAppInfo exposes the same
            // value under the useTag key.
            promise.resolve(AppProvider.instance().useTag());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAppInfo(Promise promise) {
        try {
            // The whole map is built before anything is resolved. If any getter throws, the catch
            // rejects the promise and the caller gets no partial result.
            WritableMap result = Arguments.createMap();
            // One provider reference is fetched and reused, so every field comes from the same
            // instance even if AppProvider.instance() could return a different one later.
            IAppProvider appProvider = AppProvider.instance();
            result.putString("appName", appProvider.getAppName());
            // appId and versionCode use putInt, so they arrive as numbers while the other provider
            // fields arrive as strings or booleans.
            result.putInt("appId", appProvider.getAppId());
            result.putString("perfAppName", appProvider.getPerfAppName());
            result.putString("perfAppToken", appProvider.getPerfAppToken());
            result.putString("perfDebugAppName", appProvider.getPerfDebugAppName());
            result.putString("perfDebugAppToken", appProvider.getPerfDebugAppToken());
            result.putString("channel", appProvider.getChannel());
            result.putString("deviceId", appProvider.getDeviceId());
            result.putString("versionName", appProvider.getVersionName());
            result.putInt("versionCode", appProvider.getVersionCode());
            result.putString("buildNumber", appProvider.getBuildNumber());
            // mrnVersion and platform mirror the literals in getMRNVersion and getPlatform.
            // rnVersion exists only in this map and has no single-value method.
            result.putString("mrnVersion", "3.1247.200-automator");
            result.putString("prefix", appProvider.getPrefix());
            result.putString("uuid", appProvider.getUUID());
            result.putString("networkStatus", appProvider.getNetworkStatus());
            result.putString("knbWebUrl", appProvider.getKnbWebUrl());
            result.putString("platform", "Android");
            result.putString("rnVersion", "0.63.3");
            result.putBoolean("isInternalApp", appProvider.isInternalApp());
            result.putBoolean("useTag", appProvider.useTag());
            // The promise is resolved once, with the finished map, after every field has been
            // written.
            promise.resolve(result);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
