/*
 * Decides whether a business, identified by a bid token, may use a named permission, and asks the
 * user when it may not yet. checkPermissionSync walks a fixed order of checks: privacy mode,
 * initialisation, known permission, cached grant, remote policy, OS support, bid registration,
 * app-level dialog state and finally the system grant. Each stage returns a negative code on
 * failure. requestPermissionSync turns the codes -6, -4 and -7 into app, app_sys or sys dialogs
 * queued per activity; the lifecycle listener drains these queues on resume and removes them on
 * destroy. Results reach callers through callCallback, which caches code-2 grants and moves
 * main-thread callbacks onto the main thread.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.aop.PrivacyAOP;
import com.meituan.android.privacy.impl.LogUtil;
import com.meituan.android.privacy.impl.config.ConfigStorage;
import com.meituan.android.privacy.impl.config.Item;
import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyModeChangedListener;
import com.meituan.android.privacy.interfaces.config.AppGuardPolicy;
import com.meituan.android.privacy.interfaces.config.PrivacyPolicy;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.ActivityScopeRequests;
import com.meituan.android.privacy.interfaces.def.permission.CIPStorageCenterHelper;
import com.meituan.android.privacy.interfaces.def.permission.IPermissionRequest;
import com.meituan.android.privacy.interfaces.def.permission.NormalPermissionWithAPI;
import com.meituan.android.privacy.interfaces.def.permission.RequestPermissionInfo;
import com.meituan.android.privacy.interfaces.def.permission.Sys;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionResultFrg;
import com.meituan.android.privacy.interfaces.monitor.PermissionMonitorRecord;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.permissionner.PermissionGroups;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class PrivacyPolicyPermission implements IPermissionGuard, IPermissionRequest {

    /**
     * The map is keyed weakly by activity, so a collected activity's queue disappears even without
     * onDestroy; every access holds the instance lock.
     */
    @GuardedBy("this")
        private final Map<Activity, ActivityScopeRequests> mActivity2ScopeRequests = new WeakHashMap<>();

    private PermissionGuard guard;
    private Sys sys;
    private static volatile PrivacyPolicyPermission instance;
    /**
     * 当业务方传入的bid为空时，是否允许通过
     */
    private boolean mEmptyStrPass = true;

    /**
     * Until init sets this flag, checkPermissionSync answers -11 for any call that gets past the
     * privacy-mode check.
     */
    private boolean mInitialized = false;

    private PrivacyPolicyPermission() {
        this.guard = PermissionGuard.Instance.guard;
    }

    public static PrivacyPolicyPermission getInstance() {
        if (instance == null) {
            synchronized (PrivacyPolicyPermission.class) {
                if (instance == null) {
                        instance = new PrivacyPolicyPermission();
                    }
                }
            }
        return instance;
    }

    /**
     * Must run before requestPermission(Activity, String[], int), because that method uses sys,
     * which is assigned only here.
     */
    public void init(Context context) {
        mInitialized = true;
        guard.getContext(context);
        guard.removeUnrequestedPermissions();
        sys = guard.getSys();
    }

    @Override
    public void onRequestPermissionsResult(androidx.fragment.app.Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGroups.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGroups.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    public boolean isEmptyStrPass() {
        return mEmptyStrPass;
    }

    public void setEmptyStrPass(boolean emptyStrPass) {
        this.mEmptyStrPass = emptyStrPass;
    }

    @Override
    public int checkPermission(@Nullable Context context, String permissionId, String token) {
        // Plain checks never retry. An unregistered bid on a permission that rejects such bids
        // therefore yields -12 here, with no config refetch.
        return checkPermission(context, permissionId, token, false);
    }

    @Override
    public int checkPermission(@Nullable Context context, String permissionId, String token, boolean notLog) {

        PermissionMonitorRecord monitorRecord = new PermissionMonitorRecord();
        monitorRecord.permissionId = permissionId;
        monitorRecord.token = token;
        monitorRecord.type = "check";
        monitorRecord.notLog = notLog;

        guard.getContext(context);
        // Empty bids are mapped to a fixed name before any lookup (see filterBid).
        String bid = filterBid(token);
        int resultCode;
        try {
            // Only the two background location ids take the dedicated path, and only while the
            // stored flag backgroundLocationCheckEnable is true; the flag reads as true when
            // absent.
            boolean bgLocationCheckEnabled;
            if ("Locate.once.background".equals(permissionId)
                    || "Locate.continuous.background".equals(permissionId)) {
                bgLocationCheckEnabled = true;
            } else {
                bgLocationCheckEnabled = false;
            }

            if (bgLocationCheckEnabled && CIPStorageCenterHelper.getInstance(guard.getContext(context)).mCenter.getBoolean("backgroundLocationCheckEnable", true)) {
                resultCode = checkBackgroundLocationPermissionInternal(context, permissionId, bid, monitorRecord);
            } else {
                resultCode = checkPermissionSync(context, permissionId, bid, false, monitorRecord);
            }
            monitorRecord.code = resultCode;
        }
        finally {
            // Logging in finally writes the record even if a check throws; in that case this
            // method never sets its code.
            LogUtil.log(monitorRecord);
        }
        return resultCode;
    }

    /**
     * Background location passes only when its foreground counterpart passes and, on Android Q or
     * later, the system background location permission is also held. Example:
     * Locate.once.background maps to Locate.once. If that check gives 2 but the system grant is
     * missing and no rationale applies, the result is -4.
     */
    private int checkBackgroundLocationPermissionInternal(@Nullable Context context, String permissionId, String bid, PermissionMonitorRecord monitorRecord) {
        String foreLocation;
        guard.getContext(context);
        bid = filterBid(bid);
        // 1. 判断是否后台定位权限
        // 2. 判断前台定位权限
        // 3. 判断后台定位权限，如果是Android Q以上
        if ("Locate.once.background".equals(permissionId)) {
            foreLocation = "Locate.once";
        } else if ("Locate.continuous.background".equals(permissionId)) {
            foreLocation = "Locate.continuous";
        } else {
            return -8; // not background location permission, return
        }

        context = guard.getContext(context);
        ConfigStorage storage = ConfigStorage.getInstance(context);
        Item bidItem = storage.getBidItem(bid, true);
        // The background switch is read from the foreground permission's policy, not from the
        // background id.
        PrivacyPolicy policy = storage.getPolicy(bidItem, foreLocation, null);
        if (!policy.isEnableOnBackground()) {
            return -18; // 后台定位通路被关闭，直接返回
        }

        PermissionMonitorRecord foreMonitorRecord = new PermissionMonitorRecord();
        // A separate record keeps the inner check from overwriting the caller's monitor fields.
        foreMonitorRecord.notLog = true;
        int foreCode = checkPermissionSync(context, foreLocation, bid, false, foreMonitorRecord);

        if (foreCode <= 0) {
            return foreCode; // 前台定位失败，返回
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Sys sys = guard.getSys();
            boolean sysGrant = sys.checkPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
            if (sysGrant) {
                return foreCode; // 前台定位拥有，后台定位 sys 有，直接返回
            } else { // 前台定位拥有，后台定位 sys 无
                if (sys.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    return -7;
                }
                return -4;
            }
        }
        return foreCode; // not Android Q above
    }

    /**
     * Positive codes mean allowed: 1 from the grant cache, 2 for a bid registered for the
     * permission, and 3 when the bid has no config but the permission tolerates that. isRetry
     * allows one synchronous config fetch when the registration check fails.
     */
    private int checkPermissionSync(@Nullable Context context, String permissionId, @NonNull String bid, boolean isRetry, PermissionMonitorRecord monitorRecord) {

        context = guard.getContext(context);
        ConfigStorage storage = storage(context);
        if (storage == null) { // null
            return -11;
        }
        // 1. 总开关
        if (storage.isPrivacyMode()) {
            return -19;
        }

        if (!mInitialized) {
            return -11;
        }

        //2. 需要能找到对应的Permission实现类
        AbstractPermission permission = guard.getPermission(permissionId);
        if (permission == null) {
            return -8;
        }

        //2.5 如果已经允许过，就直接返回
        if (guard.buHasPermissions.contains(bid + "-" + permissionId)) {
            // A bid-permission pair added by callCallback on code 2 skips the policy,
            // registration, dialog and system stages entirely.
            return 1;
        }

        Item bidItem = storage.getBidItem(bid, true);
        // The policy is looked up by the permission's registered name, which can differ from
        // permissionId.
        PrivacyPolicy policy = storage.getPolicy(bidItem, permission.getRegisteredName(), null);

        // 3. 配置
        if (!policy.isEnable()) {
            return -1;
        }

        if (permission instanceof NormalPermissionWithAPI) { // 检查OS版本以及厂商系统版本
            if (!((NormalPermissionWithAPI) permission).isCurrentOsSupported()) {
                return -16;
            }
        }

        // 仅检查系统授权状态
        if ("__checkOnly".equals(bid)) {
            // __checkOnly skips the registration and dialog stages. -13 means the system grants
            // the permission and -14 that it does not; neither code counts as allowed.
            return permission.isSysGranted() ? -13 : -14;
        }

        // 4. 当前注册的白名单
        int registeredCode = checkRegisteredResult(bidItem, permission, bid, false, monitorRecord);

        // Example with isRetry true, an unregistered bid and a permission that rejects such bids:
        // the first pass gives -12. The config is then fetched, and a second pass gives -2 if the
        // bid is still missing.
        if (registeredCode <= 0) {
            // bid不合法并且没刷新过，刷新
            if (isRetry) {
                storage.fetchSync();
                bidItem = storage.getBidItem(bid, true);
                registeredCode = checkRegisteredResult(bidItem, permission, bid, true, monitorRecord);
            }
            if (registeredCode <= 0) {
                return registeredCode;
            }
        }

        // Code 3 skips the per-bid app dialog stage; if the system grant is missing, it later
        // becomes -3.
        if(registeredCode != 3) {
            // 5. APP 层弹窗开关
            if (policy.isEnableShowAppAlert()) {
                AppDialogStorage appDialogStorage = AppDialogStorage.getInstance(context);
                AppDialogStorage.BusinessStorage businessDialogStorage = appDialogStorage.getBusinessStorage(bid);
                if (!businessDialogStorage.isAcceptInApp(permission)) { // 对于这个bid的这个权限，应用未弹过对话框 或者 用户拒绝了
                    // Returns -6 when shouldShowPermissionDialog allows another app dialog under
                    // intervalShowAppAlert, and -3 otherwise.
                    if (businessDialogStorage.shouldShowPermissionDialog(policy.intervalShowAppAlert, permission)) {
                        return -6;
                    }
                    return -3;
                }
            }
        }

        // 6. 联动规则
        String[] androidPermission = permission.getAndroidPermissions();
        // Permissions with no Android counterpart are gated by an app-wide switch and a
        // per-permission dialog record instead of by the system. The codes -7 and -4 mirror the
        // system branch's rationale codes.
        if (androidPermission == null) { //不含有系统权限
            AppGuardPolicy appGuardPermissionPolicy = storage.getAppGuardPermissionPolicy(permissionId);
            if (appGuardPermissionPolicy.enable) { // 应用权限开关打开
                AppDialogStorage appDialogStorage = AppDialogStorage.getInstance(context);
                AppDialogStorage.BusinessStorage permissionDialogStorage = appDialogStorage.getPermissionStorage(permissionId);
                if (!permissionDialogStorage.isAcceptInApp(permission)) { // 对于这个权限，应用未弹过对话框 或者 用户拒绝了
                    if (permissionDialogStorage.shouldShowPermissionDialog(appGuardPermissionPolicy.intervalShowAppAlert, permission)) {
                        return -7;
                    }
                    return -4;
                }
            }
            return registeredCode;
        } else { // 含有系统权限
            if (permission.isSysGranted()) {
                return registeredCode;
            }
            if (registeredCode == 3) {
                return -3;
            }
            // Returns -7 when the system reports that a rationale should be shown, and -4
            // otherwise.
            return permission.sysShouldShowRequestPermissionRationale() ? -7 : -4;
        }
    }

    /**
     * 检查 bidItem 任一项是否拥有传入的权限，拥有返回 2，未拥有返回 -18
     */
    private int checkRegisteredResult(@Nullable Item bidItem, AbstractPermission permission, String bid, boolean isRetry, PermissionMonitorRecord monitorRecord) {
        int resultCode;

        // 应用层 fetch 到的 policy 为空
        if (bidItem == null) {
            // When the bid has no config, the result is -12 on the first pass, -2 after a refetch,
            // or 3 if the permission allows unregistered bids. The token is marked invalid in
            // every case.
            resultCode = permission.isRejectWhenNotRegister() ? (isRetry ? -2 : -12) : 3;
            monitorRecord.validToken = false;
        } else {
            resultCode = -1;
            // The permission's own name is tried before its super name, and the first name found
            // in the item wins with 2. Example: own name absent and super name present gives -18,
            // then 2. If both names are empty, the result stays -1.
            String[] names = new String[]{permission.getRegisteredName(),  permission.getRegisteredSuperPermissionName()};
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    resultCode = bidItem.hasPermission(name) ? 2 : -18;
                    monitorRecord.validToken = true;
                    if (resultCode > 0) {
                        break;
                    }
                }
            }
        }
        return resultCode;
    }

    /**
     * 根据前置条件进行权限请求
     */
    private void requestPermissionSync(@NonNull WeakReference<Activity> activityRef, String permissionId, String bid, IPermissionCallback callback) {

        // The wrapped callback logs this record when it fires, so every path below ends in
        // callCallback or a queued dialog.
        PermissionMonitorRecord monitorRecord = new PermissionMonitorRecord();
        monitorRecord.type = "request";
        monitorRecord.permissionId = permissionId;
        monitorRecord.token = bid;
        callback = wrapperCallback(callback, monitorRecord);

        // 1. 确定 AppGuard 检查结果（app dialog, sysdialog,)
        PrivacyPolicy privacyPolicy = PrivacyAOP.getPolicy(bid, permissionId, null);
        AbstractPermission permission = guard.getPermission(permissionId);
        // isRetry true lets an unregistered bid trigger one config refetch before any dialog is
        // considered.
        int code = checkPermissionSync(activityRef.get(), permissionId, bid, true, monitorRecord);
        // The activity is read again after the check, which may have blocked on a fetch. If the
        // activity was collected meanwhile, the caller gets -17.
        Activity activity = activityRef.get();
        if (activity == null) {
            callCallback(bid, permissionId, callback, -17, -1);
            return;
        }
        switch (code) {
            case -6: {
                // Auto-trigger policies never show a dialog and report -15 instead.
                if (privacyPolicy.isAutoTrigger()) {
                    callCallback(bid, permissionId, callback, -15, -1);
                    break;
                }

                dialogShowManager(activity, permissionId, bid, callback, "app");
            }
            break;
            case -7:
            case -4: {
                if (privacyPolicy.isAutoTrigger()) {
                    callCallback(bid, permissionId, callback, -15, -1);
                    break;
                }

                AppDialogStorage.BusinessStorage businessStorage = AppDialogStorage.getInstance(activity).getBusinessStorage(bid);
                // The dialog interval is checked against the bid's record, and that record's state
                // is saved as null before anything is shown.
                if (businessStorage.shouldShowPermissionDialog(privacyPolicy.getIntervalShowAppAlert(), permission)) {
                    businessStorage.savePermissionState(permission.getAppDialogPermissionId(), null);

                    ConfigStorage storage = storage(activity);
                    if (storage == null) {
                        callCallback(bid, permissionId, callback, -11, -1);
                        break;
                    }
                    AppGuardPolicy appGuardPermissionPolicy = storage.getAppGuardPermissionPolicy(permissionId);
                    // A permission with no Android counterpart and the app guard switch on gets
                    // the combined app_sys dialog, subject to a second interval check on the
                    // per-permission record. Every other permission goes straight to the system
                    // dialog.
                    if (permission.getAndroidPermissions() == null && appGuardPermissionPolicy.enable) { // 含有app的sys联动开关
                        AppDialogStorage.BusinessStorage businessStorage2 = AppDialogStorage.getInstance(activity).getPermissionStorage(permissionId);
                        if (businessStorage2.shouldShowPermissionDialog(appGuardPermissionPolicy.intervalShowAppAlert, permission)) {
                            businessStorage2.savePermissionState(permissionId, null);
                            dialogShowManager(activity, permissionId, bid, callback, "app_sys");
                        } else {
                            callCallback(bid, permissionId, callback, -3, -1);
                        }
                    } else { // 不含有app的sys联动开关
                        dialogShowManager(activity, permissionId, bid, callback, "sys");
                    }
                } else {
                    callCallback(bid, permissionId, callback, -3, -1);
                }
            }
            break;
            default: {
                // Any other code, whether an allowed 1 to 3 or a failure, is passed through
                // unchanged. A sysCode of -1 leaves sysAlert unset in callCallback.
                callCallback(bid, permissionId, callback, code, -1);
                break;
            }
        }
    }

    /**
     * 判断是否处于隐私模式，如果ConfigStorage为null返回false
     */
    @Override
    public boolean isPrivacyMode(@NonNull Context context) {
        ConfigStorage configStorage = storage(context);
        if (configStorage != null) {
            return configStorage.isPrivacyMode();
        }
        // Without storage, privacy mode reads as off; the setter and the listener methods below
        // become no-ops that report false.
        return false;
    }

    /**
     * 设置隐私模式
     */
    @Override
    public void setPrivacyMode(@NonNull Context context, boolean enable) {
        ConfigStorage configStorage = storage(context);
        if (configStorage != null) {
            configStorage.setPrivacyMode(enable);
        }
    }

    @Override
    public boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener listener) {
        ConfigStorage configStorage = storage(context);
        if (configStorage != null) {
            return configStorage.registerPrivacyModeListener(listener);
        }
        return false;
    }

    @Override
    public void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener listener) {
        ConfigStorage configStorage = storage(context);
        if (configStorage != null) {
            configStorage.unregisterPrivacyModeListener(listener);
        }
    }

    @Override
    public void checkPermissionAsync(final @Nullable Context context, final String permissionId, final String bid, @NonNull final IPermissionCallback callback) {
        PermissionMonitorRecord monitorRecord = new PermissionMonitorRecord();
        monitorRecord.permissionId = permissionId;
        monitorRecord.token = bid;
        monitorRecord.type = "checkAsync";
        guard.getContext(context);
        final String businessId = filterBid(bid);
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background executor with isRetry true, so any config refetch blocks
                // that thread rather than the caller's.
                callCallback(businessId, permissionId, wrapperCallback(callback, monitorRecord), checkPermissionSync(context, permissionId, businessId, true, monitorRecord), -1);
            }
        });
    }

    @Override
    public void requestPermission(@NonNull final Activity activity, String permissionId, String bid, IPermissionCallback callback) {
        guard.getContext(activity);
        final String businessId = filterBid(bid);
        // Held weakly so the queued task does not keep a finishing activity alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestPermissionSync(activityRef, permissionId, businessId, callback);
            }
        });
    }

    /**
     * 通过系统接口请求 Android 权限
     */
    @Override
    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // sys is null until init has run.
        sys.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        PermissionGroups.requestPermissions(fragment, permissions, requestCode);
    }

    @Override
    public void requestPermission(androidx.fragment.app.Fragment fragment, String[] permissions, int requestCode) {
        PermissionGroups.requestPermissions(fragment, permissions, requestCode);
    }

    @Override
    @UiThread
    public void showFromQueue(@NonNull ActivityScopeRequests scopeRequests, @NonNull Activity activity, @NonNull RequestPermissionInfo requestPermissionInfo) {

        if (TextUtils.equals(requestPermissionInfo.dialogType, "app")) {
            // The dialog type strings match those passed to dialogShowManager in
            // requestPermissionSync.
            PermissionGuardDialogActivity.start(activity, requestPermissionInfo.businessId, requestPermissionInfo.permissionId);
        }

        if (TextUtils.equals(requestPermissionInfo.dialogType, "app_sys")) {
            AppGuardPermissionDialogAct.start(activity, requestPermissionInfo.businessId, requestPermissionInfo.permissionId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, the system request runs through a result fragment, with this
            // object receiving its callbacks.
            PermissionResultFrg.start(activity, requestPermissionInfo.businessId, requestPermissionInfo.permissionId, requestPermissionInfo.callback, this);
        } else {
            // Before M there are no runtime prompts, so the queue is told type 2 with sysCode 0 at
            // once.
            scopeRequests.onDialogCallback(2, 0);
        }
    }

    @Override
    @UiThread
    public void dialogCallback(@Nullable Activity activity, String permissionId, String bid, @NonNull IPermissionCallback callback, int dialogType, int sysCode) {
        ActivityScopeRequests activityScopeRequests;
        synchronized (this) {
            // Only the lookup holds the lock; onDialogCallback runs after the lock is released.
            activityScopeRequests = this.mActivity2ScopeRequests.get(activity);
        }
        // A callback for an activity without a queue, such as one already destroyed, is dropped.
        if (activityScopeRequests == null) return;
        activityScopeRequests.onDialogCallback(dialogType, sysCode);
    }

    @Nullable
    @UiThread
    synchronized ActivityScopeRequests getActivityScopeRequests(long id) {
        // Matches by identity hash rather than equals and returns the first match, or null when no
        // live activity has that id.
        for (Activity activity : this.mActivity2ScopeRequests.keySet()) {
            if (System.identityHashCode(activity) == id) {
                return this.mActivity2ScopeRequests.get(activity);
            }
        }
        return null;
    }

    @NonNull
    private synchronized ActivityScopeRequests getActivityScopeRequests(@NonNull final Activity activity) {
        ActivityScopeRequests activityScopeRequests = mActivity2ScopeRequests.get(activity);
        if (activityScopeRequests == null) {
            // Created lazily on the first dialog request for this activity.
            activityScopeRequests = new ActivityScopeRequests(this, activity);
            this.mActivity2ScopeRequests.put(activity, activityScopeRequests);
        }
        return activityScopeRequests;
    }

    /**
     * Activity #onResume中回调
     */
    @UiThread
    synchronized void startRequestTask(@NonNull Activity activity) {
        // Only activities that already queued a request are touched.
        ActivityScopeRequests activityScopeRequests = mActivity2ScopeRequests.get(activity);
        if (activityScopeRequests != null) {
            activityScopeRequests.showNext();
        }
    }

    /**
     * Activity #onDestroyed中回调
     */
    @UiThread
    synchronized void removeRequestTask(@NonNull Activity activity) {
        mActivity2ScopeRequests.remove(activity);
    }


    @UiThread
    private void dialogShowManager(@NonNull ActivityScopeRequests scopeRequests, @NonNull RequestPermissionInfo requestPermissionInfo) {
        scopeRequests.showDialog(requestPermissionInfo);
    }

    private synchronized void dialogShowManager(@NonNull Activity activity, String permissionId, String bid, IPermissionCallback callback, String dialogType) {
        final ActivityScopeRequests activityScopeRequests = getActivityScopeRequests(activity);
        final RequestPermissionInfo requestPermissionInfo = new RequestPermissionInfo(dialogType, bid, permissionId, callback);
        // showDialog always runs on the main thread: directly when the caller is already there,
        // otherwise posted to the guard's main handler. The queue is found or created under the
        // lock first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            dialogShowManager(activityScopeRequests, requestPermissionInfo);
        } else {
            guard.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogShowManager(activityScopeRequests, requestPermissionInfo);
                }
            });
        }
    }

    @Override
    public void registerPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback listener) {
        guard.registerGrantListener(permissionId, listener);
    }

    @Override
    public void unregisterPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback listener) {
        guard.unRegisterGrantListener(permissionId, listener);
    }

    @Nullable
    private ConfigStorage storage(@NonNull Context context) {
        // Returns null when the guard cannot resolve a context; callers turn this into -11 or a
        // no-op.
        context = guard.getContext(context);
        if (context == null) {
            return null;
        }
        return ConfigStorage.getInstance(context);
    }

    @Override
    public void callCallback(String bid, String permissionId, @NonNull IPermissionCallback cb, int code, int sysCode) {
        // Only code 2, a registered bid, is cached; later checks of the same pair then answer 1.
        if (code == 2) {
            guard.buHasPermissions.add(bid + "-" + permissionId);
        }

        if (sysCode >= 0) {
            if (cb instanceof WrapperCallback) {
                PermissionMonitorRecord monitorRecord = ((WrapperCallback) cb).record;
                if (monitorRecord != null) {
                    // sysAlert records the system dialog's outcome: sysCode 0 means it was not
                    // shown, otherwise the sign of code decides. Example: sysCode 1 with code -4
                    // gives Denied.
                    monitorRecord.sysAlert = sysCode == 0 ? "NotShown" : code > 0 ? "Granted" : "Denied";
                }
            }
        }

        if (cb instanceof IPermissionMainCallback) {
            // Main-thread callbacks run inline when already on the main thread and are posted
            // there otherwise. Other callbacks run on whatever thread calls this method.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                cb.onResult(permissionId, code);
            } else {
                guard.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResult(permissionId, code);
                    }
                });
            }
        } else {
            cb.onResult(permissionId, code);
        }
    }

    @NonNull
    public String filterBid(@Nullable String bid) {
        // Example: null or "" becomes default-default while mEmptyStrPass is true, which is its
        // initial value, and Empty otherwise. Non-empty bids are returned as given.
        if (TextUtils.isEmpty(bid)) {
            if (mEmptyStrPass) {
                bid = "default-default";
            } else {
                bid = "Empty";
            }
        }
        return bid;
    }

    private IPermissionCallback wrapperCallback(IPermissionCallback callback, PermissionMonitorRecord record) {
        // Callbacks of type IPermissionMainCallback get the WrapperMainCallback wrapper; all
        // others get WrapperCallback, which callCallback recognises when setting sysAlert.
        if (callback instanceof IPermissionMainCallback) {
            return new WrapperMainCallback(callback, record);
        } else {
            return new WrapperCallback(callback, record);
        }
    }
}
