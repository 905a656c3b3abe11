/*
 * Runs DeviceInfo.collect from doInBackground2 and hands the result to the callback in
 * onPostExecute, if one is set.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.paybase.asynctask.ConcurrentTask;

final class DeviceInfoTask extends ConcurrentTask {

    final Action callback;

    @Override
    protected final Object doInBackground2(Object[] params) {
        return DeviceInfo.collect();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object result) {
        DeviceInfo deviceInfo = (DeviceInfo) result;
        if (this.callback != null) {
            this.callback.execute(deviceInfo);
        }
    }

    /**
     * The only constructor leaves callback null, so the collected values persist only through
     * collect's storage writes.
     */
    DeviceInfoTask() {
        this.callback = null;
    }
}
