/*
 * Narrows CommonHybridRouterAdapter to the pay_defer_sign product type; any other type, null
 * included, fails check with code 001 naming that type.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.router.data.CheckResult;

public class PayDeferSignHybridRouterCashier extends CommonHybridRouterAdapter {
    @Override
    public final CheckResult check() {
        return "pay_defer_sign".equals(getCashierParams().getProductType()) ? super.check() : CheckResult.fail("001", "productType is:" + getCashierParams().getProductType());
    }
}
