/*
 * Wraps a permission callback so each result is written into its monitor record and logged before
 * the caller's callback receives it.
 */
package com.meituan.android.privacy.impl.permission;

import com.meituan.android.privacy.impl.LogUtil;
import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.monitor.PermissionMonitorRecord;

class WrapperCallback implements IPermissionCallback {

    public PermissionMonitorRecord record;
    public IPermissionCallback callback;

    public WrapperCallback(IPermissionCallback callback, PermissionMonitorRecord record) {
        this.callback = callback;
        this.record = record;
    }

    @Override
    public void onResult(String permissionId, int value) {
        // The code is stored before logging, so the logged record carries the same value the
        // caller receives.
        this.record.code = value;
        LogUtil.log(this.record);
        callback.onResult(permissionId, value);
    }
}
