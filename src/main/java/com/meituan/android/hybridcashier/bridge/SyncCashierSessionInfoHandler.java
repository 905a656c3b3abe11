/*
 * Native bridge handler for the "pay_syncCashierSessionInfo" action. It reads cashierSessionId
 * from the JSON payload and, when the id is present, makes it the current session in
 * CashierSessionUtil, then replies with a small JSON status.
 */
package com.meituan.android.hybridcashier.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.neohybrid.neo.bridge.handler.BaseBridgeHandler;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SyncCashierSessionInfoHandler extends BaseBridgeHandler {
    @Override
    @NonNull
    public final String getAction() {
        return "pay_syncCashierSessionInfo";
    }

    @Override
    @Nullable
    public final String handle(BridgeContext bridgeContext, String str) {
        // A null context or an empty payload returns null, which is the same reply given for parse
        // errors.
        if (bridgeContext == null || TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(str);
            LinkedHashMap<String, String> sessionInfoMap = CashierSessionUtil.registry;
            String cashierSessionId = data.optString("cashierSessionId");
            // A payload without the id still succeeds: for example, {} skips the update but still
            // returns {"code":0}.
            if (!TextUtils.isEmpty(cashierSessionId)) {
                CashierSessionUtil.updateCurrentSessionId(cashierSessionId);
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", 0);
            return jSONObject.toString();
        } catch (Exception exc) {
            CatAnalytics.logError(getAction(), exc.getMessage());
            return null;
        }
    }
}
