/*
 * Resolves decision tables keyed by product type: loaded from a named config, parsed from JSON, or
 * parsed once and then cached per product type.
 */
package com.meituan.android.payrouter.remake.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.helper.HornConfigManager;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;

import java.util.HashMap;
import java.util.Map;

public final class RouterConfigs {

    /**
     * Maps product type to config name; only finance_cashier is registered.
     */
    public  static final HashMap productConfigNames = new HashMap<String, String>();
    private static final HashMap decisionCache = new HashMap<String, Map<String, DecisionProductTypeData>>();

    static {
        productConfigNames.put("finance_cashier", "cashier_router_config");
    }

    public static Map<String, DecisionProductTypeData> loadDecisions(String productType) {
        String name = (String) productConfigNames.get(productType);
        // A product type with no config name gets a new empty map.
        if (TextUtils.isEmpty(name)) {
            return new HashMap<>();
        }                  
        return HornConfigManager.getInstance(name).getConfig(new TypeToken<Map<String, DecisionProductTypeData>>(){}); 
    }

    public static Map<String, DecisionProductTypeData> parseDecisions(String json) {
        // A null parse result and any parse exception both become an empty map, so callers never
        // receive null.
        try {
            Map<String, DecisionProductTypeData> result = GsonUtils.getFixedNumberGson().fromJson(json, new TypeToken<HashMap<String, DecisionProductTypeData>>(){}.getType());
            return result != null ? result : new HashMap<>();
        } catch (Exception e) {
            return new HashMap<>();
        } 
    }

    public static Map<String, DecisionProductTypeData> getCachedDecisions(String productType, String json) {
        // The first call per product type wins: later json for the same type is ignored, and an
        // empty parse result is cached too.
        Map map = (Map) decisionCache.get(productType);
        if (map == null) {
            map = parseDecisions(json);
            decisionCache.put(productType, map);
        }
        return map;
    }
}
