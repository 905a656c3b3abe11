/*
 * Base router adapter for cashier screens. In onCreate it reads cashierParams and cashierUniqueId
 * from its arguments and exposes them to subclasses. It reports activity results as not handled.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;

public abstract class CashierRouterAdapter extends AbstractRouterAdapter {

    private CashierParams cashierParams;
    private String cashierUniqueId;

    @Override
    public void onCreate(Bundle bundle) {
        // Reads from getArguments, not from the saved-state bundle passed in.
        Bundle bundle2 = getArguments();
        this.cashierParams = (CashierParams) bundle2.get("cashierParams");
        this.cashierUniqueId = bundle2.getString("cashierUniqueId");
    }

    @Override
    public boolean onActivityResult(int i, int i2, Intent intent) {
        return false;
    }

    public final CashierParams getCashierParams() {
        return cashierParams;
    }

    protected final String getCashierUniqueId() {
        return cashierUniqueId;
    }
}
