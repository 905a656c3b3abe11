package com.meituan.msi.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collection;

/**
 * Small helpers of the API layer.
 */
public class Utils {

    /**
     * The permission token (scene) a call carries in its args as "_mt.sceneToken", or "".
     */
    public static String getToken(JsonElement args) {
        if (args == null || !args.isJsonObject()) {
            return "";
        }
        JsonObject object = args.getAsJsonObject();
        if (object.has("_mt") && object.get("_mt").isJsonObject()) {
            JsonObject mt = object.getAsJsonObject("_mt");
            if (mt.has("sceneToken") && !mt.get("sceneToken").isJsonNull()) {
                return mt.get("sceneToken").getAsString();
            }
        }
        return "";
    }

    public static String getErrorMessage(String tag, Throwable e) {
        return tag + " error: " + (e == null ? "" : e.getMessage()) + "\n" + Log.getStackTraceString(e);
    }

    /**
     * One key for a set of permissions, independent of their order.
     */
    public static String genKey(String[] permissions) {
        if (permissions == null) {
            return "";
        }
        String[] copy = permissions.clone();
        Arrays.sort(copy);
        return Arrays.toString(copy);
    }

    public static String genKey(Collection<String> permissions) {
        return permissions == null ? "" : genKey(permissions.toArray(new String[0]));
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getStatusBarHeight() {
        Context context = com.meituan.msi.ApiPortalGlobalEnv.getContext();
        return context == null ? 0 : getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of a page's title bar (44dp) in pixels, below which top toasts show.
     */
    public static int getFixedHeight() {
        Context context = com.meituan.msi.ApiPortalGlobalEnv.getContext();
        return context == null ? 0 : getFixedHeight(context, 44);
    }

    /**
     * A height in dp from the front end turned into pixels.
     */
    public static int getFixedHeight(Context context, float heightDp) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
