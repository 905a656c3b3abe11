/*
 * Pairs a handler with a pay result in a boolean callback, so the result can be handed over later,
 * when whatever holds the callback fires it.
 */
package com.meituan.android.hybridcashier.bridge.result;

import com.meituan.android.paybase.utils.CallbackUtils;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

/**
 * Boolean callback that passes the captured PayResultInfo to handleResult on the given
 * NotifyHybridProcessResultHandler.
 */
final class CashierResultCallback implements CallbackUtils.BooleanCallback {
    private final PayResultInfo result;
    private final NotifyHybridProcessResultHandler handler;

    private CashierResultCallback(NotifyHybridProcessResultHandler namedThreadFactory, PayResultInfo payResultInfo) {
        this.handler = namedThreadFactory;
        this.result = payResultInfo;
    }

    public static CallbackUtils.BooleanCallback create(NotifyHybridProcessResultHandler namedThreadFactory, PayResultInfo payResultInfo) {
        return new CashierResultCallback(namedThreadFactory, payResultInfo);
    }

    @Override
    public final void onResult(boolean z) {
        this.handler.handleResult(this.result);
    }
}
