package com.meituan.android.hybridcashier.bridge.result;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.newrouter.CommonHybridRouterAdapter;
import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.neohybrid.neo.bridge.handler.BaseBridgeHandler;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.paycommon.lib.result.PayResultChecker;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

import org.json.JSONObject;

/**
 * The hybrid cashier page tells its process result (status, error, promotion, or a downgrade):
 * the result goes as "pay_result" JSON in a local broadcast to the route that opened the page.
 */
public class NotifyHybridProcessResultHandler extends BaseBridgeHandler implements PayResultChecker {
    @Override
    @NonNull
    public final String getAction() {
        return "pay_notifyHybridProcessResult";
    }

    /** Answers {"code":0} once the result went out; null for an empty or unreadable payload or an undelivered result. */
    @Override
    @Nullable
    public final String handle(BridgeContext bridgeContext, String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            PayResultInfo result = (PayResultInfo) TryUtils.tryRun(ResultJsonParser.create(new JSONObject(data))).getValue();
            if (result == null) {
                return null;
            }
            if (!handleResult(result)) {
                return null;
            }
            return new JSONObject().put("code", 0).toString();
        } catch (Exception e) {
            return null;
        }
    }

    final void notifyResult(BridgeContext bridgeContext, PayResultInfo result) {
        handleResult(result);
    }

    @Override
    public final boolean handleResult(PayResultInfo result) {
        String json = (String) TryUtils.tryRun(ResultJsonSerializer.create(result)).getValue();
        if (json == null) {
            return false;
        }
        Intent intent = new Intent(CommonHybridRouterAdapter.ACTION_HYBRID_PROCESS_RESULT).putExtra("pay_result", json);
        return LocalBroadcastManager.getInstance(HkeConfig.getContext().getApplicationContext()).sendBroadcast(intent);
    }
}
