package com.meituan.android.privacy.proxy;

import com.meituan.android.privacy.impl.LogUtil;

/**
 * One-off permission checks of the guarded wrappers, logged with the wrapper's module id.
 */
public class PermissionHelperWithLog {
    public static final String MID_MEDIA = "media";
    public static final String MID_CAMERA = "camera";

    public static boolean hasPermission(String permissionId, String bid, String moduleId) {
        boolean allowed = new MtSystemCallManager().isAllowed(bid, new String[]{permissionId});
        LogUtil.log(moduleId + ": " + permissionId + " for " + bid + (allowed ? " allowed" : " refused"));
        return allowed;
    }
}
