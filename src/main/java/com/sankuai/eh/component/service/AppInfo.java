/*
 * A stateless singleton over the app-wide context from ContextSingleton. Each getter reads the
 * context afresh and returns a fallback when it is null: "" for app facts and null for user facts.
 * Account data comes from UserCenter and the device id from GetUUID, and several getters are
 * aliases that return what another getter returns.
 */
package com.sankuai.eh.component.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;

import java.util.HashMap;

/**
 * The host app as the EH container sees it: its context, name and version, and the signed-in
 * user's id and token.
 */
public final class AppInfo {
    /** The server environment of debug builds: 0 prod, 1 stage, 2 test. */
    public static int buildEnv = 0;
    /**
     * getInstance and getInfo both return this one instance.
     */
    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public static AppInfo getInfo() {
        return INSTANCE;
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    /** The app's parameters: "nickname" is the app's label. */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        Context context = getContext();
        // The label is loaded through the package manager, and String.valueOf turns the
        // CharSequence into a String.
        params.put("nickname", context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        return params;
    }

    public HashMap<String, String> getUserInfo() {
        // Returns the same app parameters as getParams; no user fields are added.
        return getParams();
    }

    public String getVersion() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // "" covers a missing context, a package the manager cannot find and a null
            // versionName.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppVersion() {
        return getVersion();
    }

    public String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    public String getToken() {
        Context context = getContext();
        return context == null ? null : UserCenter.getInstance(context).getToken();
    }

    public String getUserId() {
        Context context = getContext();
        // null when logged out; otherwise the user id is turned into text with String.valueOf.
        if (context == null || !UserCenter.getInstance(context).isLogin()) {
            return null;
        }
        return String.valueOf(UserCenter.getInstance(context).getUserId());
    }

    public String getUuid() {
        Context context = getContext();
        return context == null ? null : GetUUID.getInstance().getSyncUUID(context, null);
    }

    public String getUnionId() {
        // Returns the same value as getUuid.
        return getUuid();
    }

    /**
     * getCi, getLat and getLng return "" unconditionally.
     */
    public String getCi() {
        return "";
    }

    public String getLat() {
        return "";
    }

    public String getLng() {
        return "";
    }
}
