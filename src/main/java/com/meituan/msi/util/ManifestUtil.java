/*
 * Reads the WeChat app id from the meta-data of the app's own manifest through PackageManager and
 * returns it as text, or null when it is absent.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Values the app declares in its manifest's meta-data.
 */
public class ManifestUtil {
    /** Meta-data name of the app's WeChat app id. */
    public static final String META_WEIXIN_KEY = "WEIXIN_KEY";

    @Nullable
    public static String getWeiXinKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The value is read as Object because the manifest may store it as a number or
            // boolean, and String.valueOf turns any of these into text.
            Object value = metaData == null ? null : metaData.get(META_WEIXIN_KEY);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, this is treated as having no key.
            return null;
        }
    }
}
