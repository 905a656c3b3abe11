package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.config.PayConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that every pay timing report carries: the order's cif and the client.
 */
public final class PayCommonParams {

    private PayCommonParams() {
    }

    public static Map<String, Object> getCommonParams(String cif) {
        Map<String, Object> params = new HashMap<>();
        params.put("cif", cif);
        params.put("pay_sdk_version", "13.1.5");
        params.put("platform", PayConfig.getInstance().getPlatform());
        params.put("app_name", PayConfig.getInstance().getAppName());
        return params;
    }
}
