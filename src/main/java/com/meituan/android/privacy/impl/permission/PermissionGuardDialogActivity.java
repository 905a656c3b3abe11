/*
 * Shows a non-cancelable alert titled with the app's label, with the permission's description as
 * its message, and saves the user's yes or no through AppDialogStorage before finishing. Callers
 * launch it with start, which packs the business id, the permission id and the launching
 * activity's identity hash into the intent. onCreate reads these back into the protected fields
 * that onAnswer and subclasses use. A subclass passes its own class to the static start helper and
 * overrides onAnswer to store and report the answer its own way.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;

/**
 * The in-app explanation dialog shown before a business id first uses a permission. The answer is
 * kept in AppDialogStorage for that business id; the system request runs beside it.
 */
public class PermissionGuardDialogActivity extends Activity {
    static final String EXTRA_BID = "business_id";
    static final String EXTRA_PERMISSION = "permission_id";
    static final String EXTRA_ACTIVITY_ID = "activity_id";

    protected String bid;
    protected String permissionId;
    protected long activityId;

    public static void start(Activity activity, String bid, String permissionId) {
        start(activity, PermissionGuardDialogActivity.class, bid, permissionId);
    }

    /**
     * Shared by both public start methods, so a subclass launches itself with the same three
     * extras.
     */
    static void start(Activity activity, Class<? extends Activity> clazz, String bid, String permissionId) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra(EXTRA_BID, bid);
        intent.putExtra(EXTRA_PERMISSION, permissionId);
        // The launching activity's identity hash, widened to long, lets a subclass find the
        // requests waiting in that activity. In onCreate, 0 means the extra was absent.
        intent.putExtra(EXTRA_ACTIVITY_ID, (long) System.identityHashCode(activity));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bid = getIntent().getStringExtra(EXTRA_BID);
        permissionId = getIntent().getStringExtra(EXTRA_PERMISSION);
        activityId = getIntent().getLongExtra(EXTRA_ACTIVITY_ID, 0);
        // When the guard does not know permissionId, the raw id is shown as the message instead.
        AbstractPermission permission = PermissionGuard.Instance.guard.getPermission(permissionId);
        String desc = permission != null ? permission.getDesc() : permissionId;
        new AlertDialog.Builder(this)
                .setTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setMessage(desc)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> onAnswer(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> onAnswer(false))
                .show();
    }

    /**
     * Keys the answer by the permission's app-dialog id, falling back to the raw id, because
     * BusinessStorage.isAcceptInApp and shouldShowPermissionDialog look up that same id.
     */
    protected void onAnswer(boolean accepted) {
        AbstractPermission permission = PermissionGuard.Instance.guard.getPermission(permissionId);
        String dialogId = permission != null ? permission.getAppDialogPermissionId() : permissionId;
        AppDialogStorage.getInstance(this).getBusinessStorage(bid).savePermissionState(dialogId, accepted);
        finish();
    }
}
