/*
 * Answers permission checks with integer result codes and runs system permission dialogs one at a
 * time per Activity. checkPermission sends the two background-location ids to a path that first
 * checks the matching foreground id and then ACCESS_BACKGROUND_LOCATION; every other id goes to
 * checkPermissionInternal. A request becomes a RequestPermissionInfo queued in that Activity's
 * ActivityScopeRequests, which lives in a WeakHashMap guarded by this. On the main thread the
 * queue shows PermissionResultFrg, whose outcome comes back through dialogCallback into the same
 * queue. callCallback delivers results, moving IPermissionMainCallback results to the main thread.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyModeChangedListener;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionResultFrg;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 集约权限管理
 */
public class ShellPermission implements IPermissionGuard, IPermissionRequest {
    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully built object.
     */
    private static volatile ShellPermission instance = null;

    /**
     * Weak keys let a destroyed Activity be collected even if removeRequestTask never runs. Every
     * read and write happens in a synchronized method or a synchronized (this) block.
     */
    @GuardedBy("this")
    private final Map<Activity, ActivityScopeRequests> mActivity2ScopeRequests = new WeakHashMap<>();

    /**
     * Shared guard that supplies the Context, the permission lookup, the Sys wrapper and
     * mMainHandler used below.
     */
    private final PermissionGuard guard = PermissionGuard.Instance.guard;

    private ShellPermission() {
    }

    /**
     * Codes: -8 for an id other than the two background ones, the foreground result when it is not
     * positive, 2 when granted, -7 when denied and a rationale should be shown, -4 when denied
     * without one. Example: "Locate.once.background" on SDK 28 with "Locate.once" granted gives 2.
     */
    private int checkBackgroundLocationPermissionInternal(@Nullable Context context, String permissionId, String businessId) {
        int ret = 0;
        // 1.初始化verify接口所需的对应参数
        // context
        guard.getContext(context);
        // registration listener for Activity create or destroy
        DefActLcListener.getInstance().attachToApplication(context);

        // 后台定位权限（一次性/持续）对应的前台定位权限
        String locationId;
        if ("Locate.once.background".equals(permissionId)) {
            locationId = "Locate.once";
        } else if ("Locate.continuous.background".equals(permissionId)) {
            locationId = "Locate.continuous";
        } else {
            return -8;
        }
        // 先校验前台定位权限，未授权时直接返回其结果
        int basicCheckResult = checkPermissionInternal(context, locationId, businessId);
        // checkPermissionInternal returns a positive value only as 2, so any non-granted
        // foreground state ends here. With businessId "__checkOnly" it returns -13 or -14, both
        // negative, so that mode always returns at this point.
        if (basicCheckResult <= 0) {
            return basicCheckResult;
        }

        // 根据SDK版本，判断返回值：
        // SDK < 29 无单独的后台定位权限
        int sdkInt = Build.VERSION.SDK_INT;
        // Below Q there is no separate background location permission, so the foreground grant is
        // enough.
        if (sdkInt < Build.VERSION_CODES.Q) {
            return 2;
        }

        // SDK >= 29
        // 是否已授予后台定位权限
        int permissionGranted = ContextCompat.checkSelfPermission(guard.getContext(context), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // 有后台定位权限
        if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
            ret = 2;
        }
        // 无后台定位权限
        else {
            // 调用系统API，判断本次是否有弹窗提示
            boolean shouldShowRationale = guard.getSys().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            // 返回本次有弹窗提示
            if (shouldShowRationale) {
                ret = -7;
            }
            // 返回本次无弹窗提示
            else {
                // Also reached when Sys has no FakeActivity, because its rationale query then
                // returns false.
                ret = -4;
            }
        }
        return ret;
    }


    // 通过TC权限判断规则，返回Level
    private int checkPermissionInternal(@Nullable Context context, String permissionId, String businessId) {
        // 1.初始化verify接口所需的对应参数
        // context
        guard.getContext(context);
        // registration listener for Activity create or destroy
        DefActLcListener.getInstance().attachToApplication(context);
        // Lookup by the string id; an unknown id gives -8 and nothing is asked of the system.
        AbstractPermission permission = guard.getPermission(permissionId);
        // 没找到权限对象，不让 check
        if (permission == null) {
            return -8;
        }
        // 2.当前权限是否必须动态授权
        // 不是动态权限，直接 granted
        if (permission.getAndroidPermissions() == null) {
            // A permission with no Android permissions needs no runtime grant, so it always counts
            // as granted.
            return 2;
        }
        // "__checkOnly" reports only the system grant state, -13 granted or -14 not, and skips the
        // rationale query.
        if ("__checkOnly".equals(businessId)) {
            // 仅检查系统授权状态
            return permission.isSysGranted() ? -13 : -14;
        } else if (permission.isSysGranted()) {
            return 2;
        } else if (permission.sysShouldShowRequestPermissionRationale()) {
            return -7;
        } else {
            return -4;
        }
    }

    // 弹窗请求权限
    private void dialogShowManager(@NonNull Activity activity, String permissionId,
                                   String businessId, IPermissionCallback callback,
                                   String type) {
        // registration listener for Activity create or destroy
        DefActLcListener.getInstance().attachToApplication(activity);
        // 首先获取当前Activity的请求队列
        final ActivityScopeRequests requests = getActivityScopeRequests(activity);
        // The type is always "sys" when called from requestPermission.
        final RequestPermissionInfo info = new RequestPermissionInfo(type, businessId, permissionId, callback);

        // showDialog is @UiThread, so callers on other threads hand it to guard.mMainHandler.
        // Because both branches use the same requests object, a queued request stays bound to its
        // Activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            dialogShowManager(requests, info);
        } else {
            guard.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogShowManager(requests, info);
                }
            });
        }
    }

    @UiThread
    private void dialogShowManager(@NonNull ActivityScopeRequests requests, @NonNull RequestPermissionInfo info) {
        requests.showDialog(info);
    }


    // 获取request请求管理对象
    @NonNull
    private synchronized ActivityScopeRequests getActivityScopeRequests(@NonNull Activity activity) {
        // Get-or-create under the lock, so two concurrent requests for one Activity share one
        // queue instead of each making its own.
        ActivityScopeRequests result = mActivity2ScopeRequests.get(activity);
        if (result == null) {
            result = new ActivityScopeRequests(this, activity);
            mActivity2ScopeRequests.put(activity, result);
        }

        return result;
    }

    /**
     * Double-checked locking: the unlocked read skips the monitor once the instance exists, and
     * the second check stops two threads from both constructing it.
     */
    public static ShellPermission getInstance() {
        if (instance == null) {
            synchronized (ShellPermission.class) {
                if (instance == null) {
                    instance = new ShellPermission();
                }
            }
        }
        return instance;
    }

    // 权限动态管理
    @Override
    public void onRequestPermissionsResult(androidx.fragment.app.Fragment context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    // 权限动态管理
    @Override
    public void onRequestPermissionsResult(Fragment context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    // 权限动态管理
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(androidx.fragment.app.Fragment fragment, String[] androidPermissions, int requestCode) {
        // Calling Fragment.requestPermissions sends the result to that fragment's
        // onRequestPermissionsResult, which is how PermissionResultFrg receives it.
        guard.getSys().requestPermissions(fragment, androidPermissions, requestCode);
    }

    // 权限动态管理
    @Override
    public void requestPermission(Activity activity, String[] permissions, int requestCode) {

    }

    // 权限动态管理
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(Fragment fragment, String[] androidPermissions, int requestCode) {
        guard.getSys().requestPermissions(fragment, androidPermissions, requestCode);
    }

    // Declared in IPermissionGuard Start-----------------------------------------------------------
    @Override
    public boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener privacyModeChangedListener) {
        return false;
    }

    @Override
    public void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener privacyModeChangedListener) {

    }

    @Override
    public boolean isPrivacyMode(@NonNull Context context) {
        return false;
    }

    @Override
    public void setPrivacyMode(@NonNull Context context, boolean privacyMode) {

    }

    // 异步检查权限，结果通过callback回传
    @Override
    public void checkPermissionAsync(@Nullable Context context, String permissionId,
                                     String businessId, @NonNull IPermissionCallback callback) {
        // The check runs on a Jarvis executor thread. The result is sent with androidResult -1,
        // and callCallback decides which thread the callback runs on.
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int result = checkPermission(context, permissionId, businessId);
                callCallback(businessId, permissionId, callback, result, -1);
            }
        });
    }

    /**
     * @return 权限结果
     */
    @Override
    public int checkPermission(@Nullable Context context, String permissionId, String businessId) {
        // Plain checks go through the four-argument overload with downgradeSwitch false.
        return checkPermission(context, permissionId, businessId, false);
    }

    @Override
    public void requestPermission(@NonNull Activity activity, String permissionId, String businessId, IPermissionCallback listener) {
        // 透传参数 context
        guard.getContext(activity);
        // 判断权限是否存在
        AbstractPermission permission = guard.getPermission(permissionId);
        // An unknown id is answered at once with -8 and never enters the dialog queue.
        if (permission == null) {
            callCallback(businessId, permissionId, listener, -8, -1);
            return;
        }

        // 弹窗请求权限
        dialogShowManager(activity, permissionId, businessId, listener, "sys");
    }

    // Declared in IPermissionGuard End------------------------------------------------------------


    @Override
    public void registerPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback authorizationCallback) {
        guard.registerGrantListener(permissionId, authorizationCallback);
    }

    @Override
    public void unregisterPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback authorizationCallback) {
        guard.unRegisterGrantListener(permissionId, authorizationCallback);
    }

    @Override
    public void callCallback(String businessId, String permissionId, @NonNull IPermissionCallback callback, int result, int androidResult) {
        // IPermissionMainCallback results always run on the main thread, either directly or posted
        // through mMainHandler. Any other callback runs on whatever thread called this method, for
        // example a Jarvis thread from checkPermissionAsync.
        if (callback instanceof IPermissionMainCallback) {
            // UI 线程执行自定义callback
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                callback.onResult(permissionId, result);
            } else {
                guard.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(permissionId, result);
                    }
                });
            }
        } else {
            // 自定义callback
            callback.onResult(permissionId, result);
        }
    }

    @UiThread
    synchronized void startRequestTask(@NonNull Activity activity) {
        // Moves the Activity's queue on to its next request. Nothing happens if no request was
        // ever made for that Activity.
        ActivityScopeRequests requests = mActivity2ScopeRequests.get(activity);
        if (requests != null) {
            requests.showNext();
        }
    }

    @UiThread
    synchronized void removeRequestTask(@NonNull Activity activity) {
        // Drops the queue, so later dialogCallback calls for this Activity find nothing and are
        // ignored.
        mActivity2ScopeRequests.remove(activity);
    }

    @Override
    public void showFromQueue(@NonNull ActivityScopeRequests requests, @NonNull Activity activity, @NonNull final RequestPermissionInfo info) {
        // 版本23以上支持动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 低于23直接按已授权、未弹窗回调
            // On M and above a headless fragment makes the real request. Below M permissions are
            // granted at install, so the queue gets 2 with isDialogShow 0 straight away.
            PermissionResultFrg.start(activity, info.businessId, info.permissionId, info.callback, this);
        } else {
            requests.onDialogCallback(2, 0);
        }
    }

    @Override
    public void dialogCallback(@Nullable Activity activity, String businessId, String permissionId, @NonNull IPermissionCallback listener, int sysRet, int isDialogShow) {
        final ActivityScopeRequests requests;
        // Only the map lookup holds the lock; onDialogCallback runs after the lock is released.
        synchronized (this) {
            requests = mActivity2ScopeRequests.get(activity);
        }
        // A null Activity, or one whose queue was already removed, makes the result disappear here
        // without reaching the callback.
        if (requests == null) {
            return;
        }
        requests.onDialogCallback(sysRet, isDialogShow);
    }

    // Declared in IPermissionRequest Start---------------------------------------------------------

    @Override
    public int checkPermission(@Nullable Context context, String permissionId, String businessId, boolean downgradeSwitch) {
        int ret = 0;
        boolean isCheckBackgroundLocationServiceOpen = false;
        // 校验权限id是否为后台权限
        if ("Locate.once.background".equals(permissionId)
                || "Locate.continuous.background".equals(permissionId)) {
            isCheckBackgroundLocationServiceOpen = true;
        }

        // The special background path runs only when the CIP storage flag
        // "backgroundLocationCheckEnable" is true, and it defaults to true when unset. With the
        // flag false, background ids go through checkPermissionInternal like any other id.
        if (isCheckBackgroundLocationServiceOpen &&
                CIPStorageCenterHelper.getInstance(guard.getContext(context)).mCenter.
                        getBoolean("backgroundLocationCheckEnable", true)) {
            ret = checkBackgroundLocationPermissionInternal(context, permissionId, businessId);
        } else {
            ret = checkPermissionInternal(context, permissionId, businessId);
        }

        return ret;
    }
    // Declared in IPermissionRequest End-----------------------------------------------------------
}
