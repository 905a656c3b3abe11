/*
 * A stateless singleton that lets TryUtils.attempt run GlobalTechParams.buildPreCashierTech as a
 * ThrowingSupplier.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.paybase.utils.TryUtils;

final class TechParamsSupplier implements TryUtils.ThrowingSupplier {

    private static final TechParamsSupplier instance = new TechParamsSupplier();

    private TechParamsSupplier() {
    }

    public static TryUtils.ThrowingSupplier getInstance() {
        return instance;
    }

    @Override
    public Object run() {
        // Each call builds the JSON anew.
        return GlobalTechParams.buildPreCashierTech();
    }

}
