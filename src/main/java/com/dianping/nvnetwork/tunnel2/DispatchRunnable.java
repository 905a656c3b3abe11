/*
 * A Runnable that picks its action from an integer type fixed at construction and casts the target
 * to match that action.
 */
package com.dianping.nvnetwork.tunnel2;

import com.meituan.android.common.kitefly.AppContext;
import com.meituan.android.yoda.model.VerifyModel;
import com.sankuai.meituan.location.core.receiver.LocationServiceStatusReceiver;

public final /* synthetic */ class DispatchRunnable implements Runnable {
    public final /* synthetic */ int type;
    public final /* synthetic */ Object target;

    public /* synthetic */ DispatchRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    // type selects which kind of target is run
    @Override
    public final void run() {
        // Type 0 connects a TunnelConnection, 1 executes an AppContext and 2 refreshes a
        // VerifyModel. Any other value, including negatives, notifies a
        // LocationServiceStatusReceiver. A target of the wrong class throws ClassCastException
        // when run.
        int i = this.type;
        if (i == 0) {
            TunnelConnection tunnelConnection = (TunnelConnection) this.target;
            tunnelConnection.connectMachine();
        } else if (i != 1) {
            if (i != 2) {
                LocationServiceStatusReceiver.notifyStatusChanged((LocationServiceStatusReceiver) this.target);
            } else {
                VerifyModel.refresh((VerifyModel) this.target);
            }
        } else {
            AppContext.execute((AppContext) this.target);
        }
    }
}
