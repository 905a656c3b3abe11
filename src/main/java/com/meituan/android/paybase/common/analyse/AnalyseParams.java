package com.meituan.android.paybase.common.analyse;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.CashierSessionUtil;

import java.util.Map;

/**
 * The parameters that every pay analytics event carries.
 */
public final class AnalyseParams {

    private AnalyseParams() {
    }

    /** Adds the current cashier session id, when there is one, without replacing a given one. */
    public static void appendCommonParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        String sessionId = CashierSessionUtil.getCurrentSessionId();
        if (!TextUtils.isEmpty(sessionId) && !params.containsKey("cashier_session_id")) {
            params.put("cashier_session_id", sessionId);
        }
    }
}
