/*
 * JS handler for "pay.syncCashierSessionInfo" that sets CashierSessionUtil's current session id
 * from the call's cashierSessionId argument, synchronously in handleSync. Unlike
 * SyncCashierSessionInfoHandler, an absent or empty id counts as a failure here rather than a
 * success with no effect.
 */
package com.meituan.android.hybridcashier.bridge;

import android.text.TextUtils;

import com.meituan.android.neohybrid.base.jshandler.BaseNeoJsHandler;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SyncCashierSessionInfoJSHandler extends BaseNeoJsHandler implements FinanceJsHandler {
    @Override
    public final void onHandleFailed(String str, Object obj) {
        jsCallbackError(502, "异常流程");
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public final String getBridgeName() {
        return "pay.syncCashierSessionInfo";
    }

    @Override
    public final boolean handleSync() {
        JSONObject jSONObject = jsBean().argsJson;
        if (jSONObject == null) {
            // Returning false reports the call as not handled, and this method sends no callback
            // on that path.
            return false;
        }
        LinkedHashMap<String, String> sessionInfoMap = CashierSessionUtil.registry;
        String optString = jSONObject.optString("cashierSessionId");
        if (TextUtils.isEmpty(optString)) {
            return false;
        }
        // The session is updated before jsCallback, so the caller's success reply comes after the
        // change.
        CashierSessionUtil.updateCurrentSessionId(optString);
        jsCallback();
        return true;
    }

    @Override
    public final String getMethodName() {
        return "pay.syncCashierSessionInfo";
    }

    @Override
    public final String getSignature() {
        return "pRSyHr5dS5o/9QevDyMxSoew/bXDsh7YrmJPo69EbKq9UZ7Jr7SjvTVaZFExkEG/JcIadNNO0JUVtZlDomtLDA==";
    }
}
