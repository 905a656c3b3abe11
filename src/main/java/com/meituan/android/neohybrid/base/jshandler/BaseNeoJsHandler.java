package com.meituan.android.neohybrid.base.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * A KNB JS handler that answers synchronously: exec runs handleSync, and a call it refuses
 * (false) or that throws goes to onHandleFailed with the bridge name or the error.
 */
public abstract class BaseNeoJsHandler extends BaseJsHandler {

    public abstract String getBridgeName();

    public abstract boolean handleSync();

    public abstract void onHandleFailed(String reason, Object detail);

    @Override
    public void exec() {
        try {
            if (!handleSync()) {
                onHandleFailed(getBridgeName(), null);
            }
        } catch (RuntimeException e) {
            onHandleFailed(getBridgeName(), e);
        }
    }
}
