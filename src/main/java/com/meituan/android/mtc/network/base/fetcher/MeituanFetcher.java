/*
 * Builds a new parameter map on each call; appName and appVersion appear only when
 * AppContextHolder has a context.
 */
package com.meituan.android.mtc.network.base.fetcher;

import android.content.Context;
import android.os.Build;

import com.meituan.android.mtc.AppContextHolder;
import com.meituan.met.mercury.load.core.DDLoaderEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request parameters of this app: uuid, app name and version, platform, OS version
 * and device model.
 */
public class MeituanFetcher implements NetworkFetcher {

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", DDLoaderEnv.getUUID());
        // platform is a fixed value; osVersion and deviceModel come from android.os.Build.
        params.put("platform", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceModel", Build.MODEL);
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            params.put("appName", context.getPackageName());
            try {
                // Any failure reading versionName, for example a package that is not found, just
                // leaves appVersion out of the map.
                params.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception ignored) {
            }
        }
        return params;
    }
}
