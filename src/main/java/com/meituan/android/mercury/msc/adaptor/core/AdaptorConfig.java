/*
 * Holds the adaptor's boolean feature switches, parsed from the JSON value stored under the Horn
 * key "ddd_msc_adaptor_config_android". The static getters go through a lazily created singleton,
 * so the first getter call reads the cached value. Later updates arrive only if
 * registerHornListener has been called on an instance; otherwise values stay as read at first
 * access. Keys missing from the JSON take the field defaults.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class AdaptorConfig {
    // 是否开启版本判断
    private boolean enableVersionCheck = false;
    // 缓存的时候是否带上包的额外参数
    private boolean enablePkgExtraParamWhenCache = false;
    // 本地的小程序是否带上包的额外参数
    private boolean enableLocalMscAppsWithPkgExtraParam = true;
    // 是否检查并补充包的额外参数
    private boolean enableCheckAndAddPkgExtraParam = true;
    // 是否开启预下载结果通知
    private boolean enableNotifyPreDownloadResult = true;

    // 是否开启接口迁移
    private boolean enableInterfaceMove = false;

    // 是否开启向DDD更新http状态
    private boolean enableUpdateHttpStatusToDDD = true;

    // 是否开启元信息添加colorTag
    private boolean enableMetaInfoAddColorTag = true;

    /**
     * volatile lets other threads see a fully built instance after the unlocked null check in
     * getInstance.
     */
    private static volatile AdaptorConfig instance;

    public AdaptorConfig() {
        // TextUtils.isEmpty covers both null and "", and in either case the field initializers
        // stay in effect.
        String config = Horn.accessCache("ddd_msc_adaptor_config_android");
        if (TextUtils.isEmpty(config)) {
            // ignore
        } else {
            parseConfig(config);
        }
    }

    /**
     * Double-checked locking: the outer check avoids locking on every getter call, and the inner
     * check stops two racing threads from each building an instance.
     */
    public static AdaptorConfig getInstance() {
        if (instance == null) {
            synchronized (AdaptorConfig.class) {
                if (instance == null) {
                    instance = new AdaptorConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Each optBoolean default equals its field initializer, so a refresh that drops a key resets
     * that flag. For example, true for enableInterfaceMove, followed by an update without that
     * key, gives false again.
     */
    private synchronized void parseConfig(String config) {
        // A malformed string throws in the JSONObject constructor before any assignment, so every
        // flag keeps its current value.
        try {
            JSONObject jsonObject = new JSONObject(config);
            // Key spellings must match exactly; this key uses snake_case while the others use
            // camelCase.
            enableVersionCheck = jsonObject.optBoolean("enable_version_check", false);
            enablePkgExtraParamWhenCache = jsonObject.optBoolean("enablePkgExtraParamWhenCache", false);
            enableLocalMscAppsWithPkgExtraParam = jsonObject.optBoolean("enableLocalMscAppsWithPkgExtraParam", true);
            enableCheckAndAddPkgExtraParam = jsonObject.optBoolean("enableCheckAndAddPkgExtraParam", true);
            jsonObject.optBoolean("enableCheckMetaInfoProductType", true);
            enableNotifyPreDownloadResult = jsonObject.optBoolean("enableNotifyPreDownloadResult", true);
            enableInterfaceMove = jsonObject.optBoolean("enableInterfaceMove", false);
            enableUpdateHttpStatusToDDD = jsonObject.optBoolean("enableUpdateHttpStatusToDDD", true);
            enableMetaInfoAddColorTag = jsonObject.optBoolean("enableMetaInfoAddColorTag", true);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Like every getter here, it reads a plain field without locking, so it can see values from
     * before or after a concurrent parseConfig.
     */
    public static boolean isVersionCheckEnabled() {
        return getInstance().enableVersionCheck;
    }

    public static boolean isPkgExtraParamWhenCacheEnabled() {
        return getInstance().enablePkgExtraParamWhenCache;
    }

    public static boolean isLocalMscAppsWithPkgExtraParamEnabled() {
        return getInstance().enableLocalMscAppsWithPkgExtraParam;
    }

    public static boolean isEnableCheckAndAddPkgExtraParam() {
        return getInstance().enableCheckAndAddPkgExtraParam;
    }

    public static boolean isNotifyPreDownloadResultEnabled() {
        return getInstance().enableNotifyPreDownloadResult;
    }

    public static boolean isInterfaceMoveEnabled() {
        return getInstance().enableInterfaceMove;
    }

    public static boolean isUpdateHttpStatusToDDDEnabled() {
        return getInstance().enableUpdateHttpStatusToDDD;
    }

    public static boolean isMetaInfoAddColorTagEnabled() {
        return getInstance().enableMetaInfoAddColorTag;
    }

    /**
     * A failed callback or an empty payload leaves the current values untouched, and only a
     * successful non-empty payload is parsed.
     */
    public final void registerHornListener() {
        Horn.register("ddd_msc_adaptor_config_android", new HornCallback() {
            @Override
            public final void onChanged(boolean success, String config) {
                if (success && !TextUtils.isEmpty(config)) {
                    parseConfig(config);
                }
            }
        });
    }

}
