/*
 * Supplies the JSON objects injected as global info: the Horn config stored under HORN_KEY, split
 * per module, and basic device and host app details. Every method returns a new object and never
 * null.
 */
package com.meituan.msc.modules.apploader;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注入逻辑层的全局信息：Horn 配置（"msc_horn_config"，按模块分键）与系统基础信息。
 */
public class AppLoaderService {
    public static final String HORN_KEY = "msc_horn_config";

    /** 全部 Horn 配置，没有时为空对象 */
    public JSONObject hornConfig() {
        // Parsed again on every call, so callers see each change to the stored string.
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                return new JSONObject(raw);
            } catch (JSONException ignored) {
                // 配置不是 JSON 时按空配置处理
            }
        }
        return new JSONObject();
    }

    /** 某个模块（如 "service"）的 Horn 配置，没有时为空对象 */
    public JSONObject getHornConfigFor(String module) {
        // A module key that is missing or not an object gives an empty object, so {"service":1}
        // asked for "service" gives {}.
        JSONObject config = hornConfig().optJSONObject(module);
        return config != null ? config : new JSONObject();
    }

    /** 系统与宿主信息 */
    public JSONObject baseInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("system", "Android " + Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            // Without env info the appName and appVersion keys are left out.
            IEnvInfo env = MSCEnvHelper.getEnvInfo();
            if (env != null) {
                info.put("appName", env.getAppName());
                info.put("appVersion", env.getAppVersionName());
            }
        } catch (JSONException ignored) {
            // 键都是常量
        }
        return info;
    }
}
