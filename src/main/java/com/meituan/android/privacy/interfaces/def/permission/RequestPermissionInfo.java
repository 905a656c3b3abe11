/*
 * Mutable holder for one queued dialog request: what to show, for which business and permission,
 * and which callback to notify.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.IPermissionCallback;

public class RequestPermissionInfo {
    public String permissionId;
    public String dialogType;
    public String businessId;
    public IPermissionCallback callback;

    /**
     * The arguments come in a different order from the fields: dialogType, businessId,
     * permissionId, callback.
     */
    public RequestPermissionInfo(String dialogType, String businessId, String permissionId, IPermissionCallback callback) {
        this.permissionId = permissionId;
        this.dialogType = dialogType;
        this.businessId = businessId;
        this.callback = callback;
    }
}
