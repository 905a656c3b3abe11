/*
 * Wraps an adapter as a PayResultHelper.PayResultCallback, built only through create; the class
 * declares no methods of its own and just stores the adapter.
 */
package com.meituan.android.cashier;

import com.meituan.android.cashier.hybridwrapper.result.PayResultHelper;

final class PayResultBinder implements PayResultHelper.PayResultCallback {
    private final NativeStandardCashierAdapter adapter;

    private PayResultBinder(NativeStandardCashierAdapter adapter) {
        this.adapter = adapter;
    }

    public static PayResultHelper.PayResultCallback create(NativeStandardCashierAdapter adapter) {
        return new PayResultBinder(adapter);
    }
}
