package com.meituan.android.cashier.newrouter;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.TryUtils;

/**
 * Supplies the pre-display info that the adapter's cashier params carry; a parse failure is
 * passed on unchanged.
 */
final class PreDisplayInfoSupplier implements TryUtils.ThrowingSupplier<JsonObject> {
    private final PayContainerCashierRouterAdapter adapter;

    private PreDisplayInfoSupplier(PayContainerCashierRouterAdapter adapter) {
        this.adapter = adapter;
    }

    public static TryUtils.ThrowingSupplier<JsonObject> create(PayContainerCashierRouterAdapter adapter) {
        return new PreDisplayInfoSupplier(adapter);
    }

    @Override
    public JsonObject run() throws Throwable {
        return PayContainerCashierRouterAdapter.parsePreDisplayInfo(adapter);
    }
}
