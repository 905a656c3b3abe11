/*
 * Router adapter that runs the native standard cashier through a CashierRouterFragment. check
 * rejects invalid CashierParams with code 001. onInvoke reports a monitor event and starts a
 * session, onRestored starts a fresh session, and onRelease releases the current one. The session
 * is the only state the adapter keeps, and startCashier replaces it each time.
 */
package com.meituan.android.cashier.newrouter;

import android.os.Bundle;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.MTPayBaseClass;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.payrouter.remake.router.adapter.AdapterRouterContext;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

@MTPayBaseClass
public class NativeStandardCashierRouterAdapter extends CashierRouterAdapter {
    /**
     * Current cashier session; null before the first start and after onRelease.
     */
    private CashierRouterFragment cashierSession;

    private void startCashier() {
        // Params are copied into NewCashierParams and tagged with the router trace before the
        // fragment is built, so the fragment has the trace from the start.
        NewCashierParams newCashierParams = new NewCashierParams(getCashierParams());
        newCashierParams.setCashierRouterTrace(((AdapterRouterContext) getRouterContext()).getTrace());
        CashierRouterFragment cashierRouterFragment = new CashierRouterFragment(getRouterContext(), newCashierParams);
        this.cashierSession = cashierRouterFragment;
        cashierRouterFragment.start(null);
    }

    @Override
    public final CheckResult check() {
        return !CashierParams.checkValid(getCashierParams()) ? CheckResult.fail("001", "cashierParams invalid") : CheckResult.success();
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        MonitorReporter.reportOnePhase("b_pay_p3cw2gqv_mv", "", null, getCashierUniqueId());
        startCashier();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(null);
        // Initializes DowngradeManager with the application context rather than an activity, on
        // every create.
        DowngradeManager.getInstance().init(HkeConfig.getContext().getApplicationContext());
    }

    @Override
    public final void onRelease() {
        CashierRouterFragment cashierRouterFragment = this.cashierSession;
        // The null check makes a second onRelease, or one before any start, do nothing.
        if (cashierRouterFragment != null) {
            cashierRouterFragment.release();
            this.cashierSession = null;
        }
    }

    @Override
    public final void onRestored() {
        startCashier();
    }
}
