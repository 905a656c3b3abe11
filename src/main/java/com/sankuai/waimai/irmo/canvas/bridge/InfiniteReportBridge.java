/*
 * Forwards an error report from the canvas to analytics, tagged with the bundle cached for the
 * game id str. It returns quietly when the id is empty, when no bundle is cached for it, or when
 * the JSON payload in str2 lacks a non-empty "key". Payload parse failures are only logged.
 */
package com.sankuai.waimai.irmo.canvas.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility;
import com.meituan.android.mtc.callback.ResultCallback;
import com.sankuai.waimai.foundation.utils.GsonUtils;
import com.sankuai.waimai.irmo.mach.AnalyticsReporter;
import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.util.Map;

public class InfiniteReportBridge implements MTCCustomizeBridgeAbility {
    @Override
    public final void handle(@NonNull String str, @Nullable String str2, @NonNull ResultCallback<String> resultCallback) {
        InfLogger.log(InfiniteOptionBridge.bridgeId + "==> report, gameId: " + str);

        if (TextUtils.isEmpty(str)) {
            return;
        }
        CachedBundle bundle = InfiniteBridgeCache.getInstance().getBundle(str);
        if (bundle == null) {
            InfLogger.log("InfiniteBridge==> report, cannot find bundle id by game id " + str);
            return;
        }
        try {
            // Gson decodes JSON numbers inside a Map as Double, hence the cast below: "errorType":
            // 3 arrives as 3.0 and becomes 3. A missing errorType throws, and the catch logs it.
            Map hashMap = GsonUtils.getGson().fromJson(str2, Map.class);
            String str3 = (String) hashMap.get("key");
            if (TextUtils.isEmpty(str3)) {
                return;
            }
            int intValue = ((Double) hashMap.get("errorType")).intValue();
            String str4 = (String) hashMap.get("errorMsg");
            // extraTags is passed on only when it is a JSON object; any other value becomes null.
            Object obj = hashMap.get("extraTags");
            AnalyticsReporter.reportError(str3, bundle, intValue, str4, obj instanceof Map ? (Map) obj : null);
        } catch (Exception e) {
            InfLogger.log( "InfiniteBridge==> report, parse error  " + e.getMessage());
        }
    }


}
