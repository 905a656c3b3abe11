package com.meituan.android.mtc.api.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import java.util.Locale;

/**
 * Answer of getSystemInfo: device and screen facts (sizes in dp).
 */
@Keep
public class MTCPayloadSystemInfo extends MTCBasePayload {

    public String brand;
    public String model;
    public String system;
    public String platform;
    public String language;
    public String version;
    public float pixelRatio;
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int windowHeight;

    public MTCPayloadSystemInfo(String gameId) {
        super(gameId);
    }

    static MTCPayloadSystemInfo create(Context context, String gameId) {
        MTCPayloadSystemInfo info = new MTCPayloadSystemInfo(gameId);
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.system = "Android " + Build.VERSION.RELEASE;
        info.platform = "android";
        info.language = Locale.getDefault().toLanguageTag();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.pixelRatio = metrics.density;
            info.screenWidth = Math.round(metrics.widthPixels / metrics.density);
            info.screenHeight = Math.round(metrics.heightPixels / metrics.density);
            info.windowWidth = info.screenWidth;
            info.windowHeight = info.screenHeight;
            try {
                info.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
                info.version = "";
            }
        }
        return info;
    }
}
