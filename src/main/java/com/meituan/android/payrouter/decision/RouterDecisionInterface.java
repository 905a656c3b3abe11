/*
 * Base type for decision plugins that settle how an order is handled when its final adapter is
 * unknown. Callers go through decide, which first sends a load report for the router data and then
 * hands over to the subclass's onDecide, while downgrade requests call onDowngradeDecide directly.
 * Results arrive through the given RouterDecisionCallback, possibly later. saveState and
 * restoreState pass this object to SaveInstanceUtil, so subclasses can carry state through a
 * Bundle.
 */
package com.meituan.android.payrouter.decision;

import android.os.Bundle;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;
import com.meituan.android.paybase.utils.SaveInstanceUtil;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterDataReporter;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

/**
 * 决策插件规范
 * 订单的最终接入方式未知时，可以参考当前决策器留存的数据，做一次最后判定，确定接入方式
 */
public abstract class RouterDecisionInterface {

    private RouterActivityProxy callback;

    /**
     * Returns a new instance on each call, and that instance never decides successfully.
     */
    public static DefaultDecisionModule createDefault() {
        return new DefaultDecisionModule();
    }

    public final void setCallback(RouterActivityProxy callback) {
        this.callback = callback;
    }

    public abstract void onDecide(RouterData data, RouterDecisionCallback callback);

    public abstract void onDowngradeDecide(RouterDowngradeData downgradeData, RouterData data, RouterDecisionCallback callback);

    public final void decide(@RouterAdapterConstants.AdapterType String adapterType, RouterData data, RouterDecisionCallback callback) {
        // 统一的加载上报
        RouterDataReporter.report(data);
        this.onDecide(data, callback);
    }

    public void saveState(Bundle bundle) {
        SaveInstanceUtil.saveInstance(this, this.getClass(), bundle);
    }

    public void restoreState(Bundle savedInstanceState, RouterActivityProxy callback, RouterData routerData, PayRouterAdapterInterface adapterInterface, RouterDecisionCallback routerDecisionCallback) {
        SaveInstanceUtil.restoreInstance(this, this.getClass(), savedInstanceState);
    }

}
