/*
 * Holds process-wide settings for container pre-warming, filled from a remote JSON config.
 * registerHornConfig subscribes a callback under "ehc_container_prepare_config". When a non-empty
 * payload arrives with z true, applyConfig overwrites the static fields. If both prepare flags are
 * then on, the loaded IEHContainerPrepare service's prepare() runs and configLoaded is set. Until
 * a payload is applied, the getters return field defaults: false, and 0 for the delay.
 */
package com.sankuai.eh.component.service.prepare;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.eh.component.service.AppInfo;
import com.sankuai.eh.component.service.database.DatabaseLog;
import com.sankuai.eh.component.service.spi.IEHContainerPrepare;
import com.sankuai.eh.component.service.tools.ErrorLogger;
import com.sankuai.eh.component.service.utils.EnvUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrepareConfig {
    public static final int UNSET = 0;
    private static boolean configLoaded = false;
    private static boolean enablePrepare = false;
    private static boolean enablePrepareAfterAppStart = false;
    private static HashSet consumerDomainWhitelist = new HashSet();
    private static boolean enableDnsPrefetch = false;
    private static long delayAfterAppStart;
    private static boolean shouldStopPrepareWhenPageLoading = false;
    /**
     * Resolved once at class initialization by taking the first implementation the service loader
     * returns; every caller of getContainerPrepare shares this instance.
     */
    private static IEHContainerPrepare containerPrepare = ServiceLoader.loadServices(IEHContainerPrepare.class, null).iterator().next();
    private static final HornCallback hornCallback = new HornCallback() { // from class: com.sankuai.eh.component.service.prepare.PrepareConfig.1
        @Override // com.meituan.android.common.horn.HornCallback
        public final void onChanged(boolean z, String str) {
            ErrorLogger.log("EHContainerPrepare", str);
            // Acts only when the payload is non-empty and z is true; anything else is logged and
            // ignored.
            if (!TextUtils.isEmpty(str) && z) {
                String str2 = DatabaseLog.TAG;
                System.currentTimeMillis();
                PrepareConfig.applyConfig(str);
                // Both flags must be true after the new values are applied; setting configLoaded
                // here makes later registerHornConfig calls do nothing.
                if (PrepareConfig.enablePrepare && PrepareConfig.enablePrepareAfterAppStart) {
                    PrepareConfig.containerPrepare.prepare();
                    PrepareConfig.configLoaded = true;
                }
            }
        }
    };

    /**
     * A payload without a "global_prepare_config" object leaves every field unchanged. A key
     * missing inside that object resets its field to the default (false, or 8000 ms for the start
     * delay). Malformed JSON is caught and printed, and the earlier values stay.
     */
    static void applyConfig(String str) {
        try {
            JSONObject optJSONObject = new JSONObject(str).optJSONObject("global_prepare_config");
            if (optJSONObject != null) {
                enablePrepare = optJSONObject.optBoolean("enable_prepare", false);
                enablePrepareAfterAppStart = optJSONObject.optBoolean("enable_prepare_after_app_start", false);
                enableDnsPrefetch = optJSONObject.optBoolean("enable_dns_prefetch", false);
                optJSONObject.optString("prepare_timing", "after_ehshow");
                delayAfterAppStart = optJSONObject.optLong("delay_after_app_start", 8000L);
                optJSONObject.optLong("delay_after_ehshow", 2000L);
                optJSONObject.optLong("delay_after_consumed", 2000L);
                shouldStopPrepareWhenPageLoading = optJSONObject.optBoolean("should_stop_prepare_when_page_loading", false);
                // Cleared before refilling so that entries from an earlier payload do not survive;
                // duplicates collapse in the set, so ["a","a","b"] leaves two entries.
                consumerDomainWhitelist.clear();
                JSONArray optJSONArray = optJSONObject.optJSONArray("consumer_domain_whitelist");
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        consumerDomainWhitelist.add(optJSONArray.optString(i, ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call registers the same callback again until a payload has actually triggered
     * prepare(); in debug builds debug mode is switched on for the key first.
     */
    public static void registerHornConfig() {
        if (!configLoaded) {
            ErrorLogger.log("EHContainerPrepare", "HornConfig");
            if (EnvUtils.isDebug()) {
                Horn.debug(AppInfo.getContext(), "ehc_container_prepare_config", true);
            }
            Horn.register("ehc_container_prepare_config", hornCallback);
        }
    }

    /**
     * Returns 0 before any config object is applied, otherwise the configured value or 8000 ms.
     */
    public static long getDelayAfterAppStart() {
        return delayAfterAppStart;
    }

    public static IEHContainerPrepare getContainerPrepare() {
        return containerPrepare;
    }

    public static boolean isEnableDnsPrefetch() {
        return enableDnsPrefetch;
    }

    public static boolean isEnablePrepare() {
        return enablePrepare;
    }
}
