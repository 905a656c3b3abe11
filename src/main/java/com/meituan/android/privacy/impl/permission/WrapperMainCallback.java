package com.meituan.android.privacy.impl.permission;

import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.meituan.android.privacy.interfaces.monitor.PermissionMonitorRecord;

/**
 * WrapperCallback for a main-thread callback, so the guard still delivers it on the main thread.
 */
class WrapperMainCallback extends WrapperCallback implements IPermissionMainCallback {
    public WrapperMainCallback(IPermissionCallback callback, PermissionMonitorRecord record) {
        super(callback, record);
    }
}
