package com.meituan.android.privacy.impl.permission;

import android.app.Activity;

import com.meituan.android.privacy.interfaces.def.permission.ActivityScopeRequests;

/**
 * The app's own dialog for a permission with no Android permission: the answer stands in for the
 * system's, is kept per permission id, and goes back to the waiting request (2 granted, -10
 * refused).
 */
public class AppGuardPermissionDialogAct extends PermissionGuardDialogActivity {

    public static void start(Activity activity, String bid, String permissionId) {
        start(activity, AppGuardPermissionDialogAct.class, bid, permissionId);
    }

    @Override
    protected void onAnswer(boolean accepted) {
        AppDialogStorage.getInstance(this).getPermissionStorage(permissionId).savePermissionState(permissionId, accepted);
        ActivityScopeRequests requests = PrivacyPolicyPermission.getInstance().getActivityScopeRequests(activityId);
        if (requests != null) {
            requests.onDialogCallback(accepted ? 2 : -10, 1);
        }
        finish();
    }
}
