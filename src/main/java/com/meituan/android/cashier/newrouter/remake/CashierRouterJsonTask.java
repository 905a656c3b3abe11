/*
 * Extracts the cashier_router part of a CashierRouterInfo as JSON text. It serializes the bean
 * with Gson, parses that back into a JsonObject and stringifies that one member; CashierDecision
 * runs it through TryUtils.
 */
package com.meituan.android.cashier.newrouter.remake;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

final class CashierRouterJsonTask implements TryUtils.ThrowingSupplier<String> {
    private final CashierRouterInfo cashierBean;

    private CashierRouterJsonTask(CashierRouterInfo cashierBean) {
        this.cashierBean = cashierBean;
    }

    public static TryUtils.ThrowingSupplier<String> create(CashierRouterInfo cashierBean) {
        return new CashierRouterJsonTask(cashierBean);
    }

    @Override
    public String run() {
        // A missing cashier_router member makes get return null, so the toString call throws.
        return GsonUtils.getFixedNumberGson()
                .fromJson(GsonUtils.getFixedNumberGson().toJson(cashierBean), JsonObject.class)
                .get("cashier_router").toString();
    }
}
