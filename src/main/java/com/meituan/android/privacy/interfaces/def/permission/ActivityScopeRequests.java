/*
 * Queues permission dialogs for one activity and shows them one at a time. showDialog appends a
 * request, and showNextWithCheckActivity goes on only while that activity is on top. showNext
 * hands the head of the queue to the IPermissionRequest's showFromQueue and marks it current.
 * onDialogCallback passes the user's choice to callCallback, clears current and tries the next
 * request.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ActivityScopeRequests {
    /**
     * Held weakly so the queue does not keep a finished activity alive; once it is cleared, new
     * requests are dropped and nothing more is shown.
     */
    private final WeakReference<Activity> activityRef;
    @GuardedBy("this")
    private final LinkedList<RequestPermissionInfo> infos = new LinkedList<>();
    /**
     * The request whose dialog is showing; while it is non-null, showNext does nothing, which
     * keeps at most one dialog open.
     */
    @GuardedBy("this")
    private RequestPermissionInfo current = null;
    private final IPermissionRequest policyPermission;

    public ActivityScopeRequests(@NonNull IPermissionRequest policyPermission, @NonNull Activity activity) {
        this.policyPermission = policyPermission;
        activityRef = new WeakReference<>(activity);
    }

    @UiThread
    public void onDialogDestroy() {
    }

    @UiThread
    public void onDialogCallback(int which, int from) {
        RequestPermissionInfo info = this.current;
        if (info != null) {
            policyPermission.callCallback(info.businessId, info.permissionId, info.callback, which, from);
            current = null;
        }
        showNextWithCheckActivity();
    }

    @UiThread
    public synchronized void showDialog(@NonNull RequestPermissionInfo requestPermissionParam) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        infos.add(requestPermissionParam);
        showNextWithCheckActivity();
    }

    @UiThread
    public synchronized void showNext() {
        if (current != null) {
            return;
        }
        RequestPermissionInfo requestPermissionParam = infos.poll();
        Activity activity = activityRef.get();
        if (requestPermissionParam != null && activity != null) {
            current = requestPermissionParam;
            policyPermission.showFromQueue(this, activity, requestPermissionParam);
        }
    }

    public synchronized void showNextWithCheckActivity() {
        Activity activity = activityRef.get();
        if (PermissionGuard.Instance.guard.topActivityIsCurrent(activity)) {
            showNext();
        }
    }

}
