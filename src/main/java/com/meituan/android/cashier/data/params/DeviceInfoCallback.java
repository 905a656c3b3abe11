/*
 * Adapts the raw Action interface so DeviceInfo.loadAndReport can write its result into one
 * GlobalTechParams instance.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.pay.base.define.Action;

final class DeviceInfoCallback implements Action {

    private final GlobalTechParams params;


    private DeviceInfoCallback(GlobalTechParams params) {
        this.params = params;
    }

    public static Action create(GlobalTechParams params) {
        return new DeviceInfoCallback(params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void execute(Object deviceInfo) {
        // An argument that is not a DeviceInfo throws ClassCastException here.
        GlobalTechParams.applyDeviceInfo(this.params, (DeviceInfo) deviceInfo);
    }
}
