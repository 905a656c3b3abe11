/*
 * Captures OS, device, app, display, user and layout-direction values once, at construction, and
 * turns them into a flat JSON object whose key names appear in the result list declared on
 * EnvBridge.getEnv. Each getEnv call builds a new instance, so values never go stale between
 * calls, but an instance never updates itself.
 */
package com.meituan.android.recce.common.bridge.env;

import android.os.Build;

import com.meituan.android.recce.Recce;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.DisplayUtils;
import com.meituan.android.recce.utils.RecceConfigSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 环境信息
 */

public final class EnvInfo {
    public String osVersion;
    public String device;
    public String appName;
    public String appVersion;
    public String recceVersion;
    public int displayWidth;
    public int displayHeight;
    public String userId;
    public String uuid;
    public float pixelRatio;
    public String layoutDirection;
    
    /**
     * Only the layout direction depends on the given RecceContext; every other value comes from
     * the static Recce accessors, Build or the global context.
     */
    public EnvInfo(RecceContext recceContext) {
        Recce.logOsVersion();
        osVersion = Build.VERSION.RELEASE;
        Recce.logDeviceModel();
        device = Build.MODEL;
        appName = Recce.getAppName();
        appVersion = Recce.getAppVersion();
        int buildNumber = Recce.buildNumber;
        recceVersion = "1.26.0.7";
        
        // Sizes and density are read from Recce.getContext(), not from the RecceContext argument.
        displayWidth = DisplayUtils.getScreenWidth(Recce.getContext());
        displayHeight = DisplayUtils.getScreenHeight(Recce.getContext());
        
        userId = Recce.getUserId();
        uuid = Recce.getChannel();
        pixelRatio = DisplayUtils.getDensity(Recce.getContext());
        layoutDirection = RecceConfigSerializer.getInstance().getLayoutDirection(recceContext);
    }
    
    /**
     * Android's JSONObject.put drops the key when the value is null, so a null userId gives JSON
     * with no "userId" at all. The float pixelRatio widens to double, so 1.1f is written as
     * 1.100000023841858. A JSONException, for example from a NaN density, skips every later key,
     * and the partly filled object is still returned.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", 0);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("device", device);
            jsonObject.put("appName", appName);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("recceVersion", recceVersion);
            jsonObject.put("displayWidth", displayWidth);
            jsonObject.put("displayHeight", displayHeight);
            jsonObject.put("userId", userId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("pixelRatio", pixelRatio);
            jsonObject.put("appLayoutDirection", layoutDirection);
            jsonObject.put("recceNetEnv", "prod");
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
