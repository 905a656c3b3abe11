/*
 * Holds a handler, a bridge context and a pay result until a boolean callback fires, then forwards
 * the result to the handler's notifyResult for that bridge. It mirrors CashierResultCallback but
 * takes the notifyResult path, which also needs the bridge.
 */
package com.meituan.android.hybridcashier.bridge.result;

import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.paybase.utils.CallbackUtils;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

final class HybridResultCallback implements CallbackUtils.BooleanCallback {
    private final BridgeContext bridge;
    private final PayResultInfo result;
    private final NotifyHybridProcessResultHandler handler;

    private HybridResultCallback(NotifyHybridProcessResultHandler notifyHybridProcessResultHandler, BridgeContext bridgeContext, PayResultInfo payResultInfo) {
        this.handler = notifyHybridProcessResultHandler;
        this.bridge = bridgeContext;
        this.result = payResultInfo;
    }

    public static CallbackUtils.BooleanCallback create(NotifyHybridProcessResultHandler notifyHybridProcessResultHandler, BridgeContext bridgeContext, PayResultInfo payResultInfo) {
        return new HybridResultCallback(notifyHybridProcessResultHandler, bridgeContext, payResultInfo);
    }

    @Override
    public final void onResult(boolean z) {
        this.handler.notifyResult(this.bridge, this.result);
    }
}
