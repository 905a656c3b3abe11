/*
 * Builds the permission table once per process and exposes it through the single instance
 * PermissionGuard.Instance.guard. Callers look permissions up, prune those the manifest lacks, and
 * share state through that instance. Each non-null context given to getContext replaces the stored
 * one, and getSys hands that context to the Sys provider. Grant listeners are kept per permission
 * id and called by dispatchGrant. The top activity is set and cleared by putTaskTopActivity and
 * removeTaskTopActivity, so that topActivityIsCurrent can compare against it.
 */
package com.meituan.android.privacy.interfaces;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.constant.Permission;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.InstanceProvider;
import com.meituan.android.privacy.interfaces.def.permission.MotionPermission;
import com.meituan.android.privacy.interfaces.def.permission.NonSystemPermission;
import com.meituan.android.privacy.interfaces.def.permission.NormalPermission;
import com.meituan.android.privacy.interfaces.def.permission.NormalPermissionWithAPI;
import com.meituan.android.privacy.interfaces.def.permission.Sys;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide state behind the permission guards: the permission table (id to Android
 * permissions), the application context, the grant caches, the grant listeners and the activity on
 * top, which is the only one allowed to show a permission dialog.
 */
public class PermissionGuard {

    /**
     * Holder class: the JVM creates guard, and so runs the table-building constructor, only when
     * Instance is first used. Class initialization makes this happen once, even across threads.
     */
    public static class Instance {
        public static final PermissionGuard guard = new PermissionGuard();
    }

    /** Android permissions seen granted; Sys skips the system check for them. */
    public final Set<String> hasSysPermissions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** "bid-permissionId" pairs granted through a request. */
    public final Set<String> buHasPermissions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each permission id to its AbstractPermission. Only the constructor and
     * removeUnrequestedPermissions change it, and ConcurrentHashMap lets that removal run while
     * other threads read.
     */
    private final Map<String, AbstractPermission> mPermissions = new ConcurrentHashMap<>();
    /**
     * Maps each permission id to its grant callbacks. The lists are CopyOnWriteArrayLists, so
     * dispatchGrant iterates a snapshot and a callback may unregister during dispatch.
     */
    private final Map<String, List<IPermissionCallback>> mGrantListeners = new ConcurrentHashMap<>();
    private final InstanceProvider<Sys> mSysProvider = new InstanceProvider<>(Sys.class);
    private volatile Context mContext;
    /**
     * A weak reference, so the guard does not keep a finished activity in memory. get() returns
     * null once the activity is collected or cleared.
     */
    private volatile WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    /**
     * Private, so Instance.guard is the only instance. Most ids map to NormalPermission through
     * addNormal. READ_PHONE_STATE and READ_PHONE_STATE_BAN share one Android permission, and both
     * location ids share fine and coarse location.
     */
    private PermissionGuard() {
        addNormal(Permission.System.LOCATION_ONCE, "一次定位", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        addNormal("Locate.continuous", "持续定位", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        addNormal(Permission.System.CAMERA, "相机", Manifest.permission.CAMERA);
        addNormal(Permission.System.READ_STORAGE, "读存储", Manifest.permission.READ_EXTERNAL_STORAGE);
        addNormal("Media.images", "读图片", Manifest.permission.READ_MEDIA_IMAGES);
        addNormal(Permission.System.WRITE_STORAGE, "写存储", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addNormal(Permission.System.READ_CONTACTS, "读通讯录", Manifest.permission.READ_CONTACTS);
        addNormal(Permission.System.WRITE_CONTACTS, "写通讯录", Manifest.permission.WRITE_CONTACTS);
        addNormal(Permission.System.READ_PHONE_STATE, "读电话状态", Manifest.permission.READ_PHONE_STATE);
        addNormal(Permission.System.READ_PHONE_STATE_BAN, "电话信息", Manifest.permission.READ_PHONE_STATE);
        addNormal(Permission.System.RECORD_AUDIO, "麦克风", Manifest.permission.RECORD_AUDIO);
        addNormal(Permission.System.READ_CALENDAR, "读日历", Manifest.permission.READ_CALENDAR);
        addNormal(Permission.System.WRITE_CALENDAR, "写日历", Manifest.permission.WRITE_CALENDAR);
        addNormal(Permission.System.CALL_PHONE, "拨打电话", Manifest.permission.CALL_PHONE);
        mPermissions.put(Permission.System.ACTIVITY_RECOGNITION, new MotionPermission(this, Permission.System.ACTIVITY_RECOGNITION, "运动"));
        // From API S (31), Bluetooth is backed by BLUETOOTH_SCAN and BLUETOOTH_CONNECT, tied to
        // API 31 through withApi. Below S it is a NonSystemPermission with no Android permission
        // listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPermissions.put(Permission.System.BLUETOOTH, new NormalPermissionWithAPI(this, Permission.System.BLUETOOTH, "蓝牙",
                    Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)).withApi(31));
        } else {
            mPermissions.put(Permission.System.BLUETOOTH, new NonSystemPermission(this, Permission.System.BLUETOOTH, "蓝牙"));
        }
        mPermissions.put(Permission.System.BLUETOOTH_ADMIN, new NonSystemPermission(this, Permission.System.BLUETOOTH_ADMIN, "蓝牙管理"));
        mPermissions.put(Permission.System.A_L, new NonSystemPermission(this, Permission.System.A_L, "应用列表"));
        mPermissions.put(Permission.System.CLIPBOARD, new NonSystemPermission(this, Permission.System.CLIPBOARD, "剪贴板").rejectWhenNotRegisted(false));
        // The internal location id maps to fine and coarse location and takes LOCATION_ONCE
        // through withRegisterName. Like CLIPBOARD, it passes false to rejectWhenNotRegisted.
        mPermissions.put(Permission.INTERNAL.LOCATION, new NormalPermission(this, Permission.INTERNAL.LOCATION, "定位",
                Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                .withRegisterName(Permission.System.LOCATION_ONCE).rejectWhenNotRegisted(false));
    }

    private void addNormal(String id, String desc, String... androidPermissions) {
        mPermissions.put(id, new NormalPermission(this, id, desc, Arrays.asList(androidPermissions)));
    }

    /**
     * Remembers the application context of the last non-null context given and returns it, so
     * callers may pass null once the guard has seen any context.
     */
    public Context getContext(@Nullable Context context) {
        // Example: getContext(activity) stores the application context, and a later
        // getContext(null) returns it unchanged. If getApplicationContext() returns null, the
        // given context itself is kept.
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        return mContext;
    }

    @NonNull
    public Sys getSys() {
        // The context passed here is null if getContext has never received a non-null one.
        return mSysProvider.get(getContext(null), this);
    }

    @Nullable
    public AbstractPermission getPermission(String permissionId) {
        // Null is checked first because ConcurrentHashMap.get throws NullPointerException on a
        // null key. An unknown id also returns null.
        return permissionId == null ? null : mPermissions.get(permissionId);
    }

    /**
     * Drops the permissions whose Android permissions the app does not declare in its manifest:
     * they could never be granted.
     */
    public void removeUnrequestedPermissions() {
        Context context = getContext(null);
        if (context == null) {
            return;
        }
        List<String> requested;
        try {
            String[] declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A null requestedPermissions array, which the platform gives when the manifest
            // declares none, leaves the table unchanged, as does any exception while reading the
            // package info.
            if (declared == null) {
                return;
            }
            requested = Arrays.asList(declared);
        } catch (Exception e) {
            return;
        }
        // Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
        // consistent. An entry is kept if any one of its Android permissions is declared: a
        // location entry stays when only ACCESS_COARSE_LOCATION is declared. Entries whose array
        // is null are always kept.
        for (Map.Entry<String, AbstractPermission> entry : mPermissions.entrySet()) {
            String[] androidPermissions = entry.getValue().getAndroidPermissions();
            if (androidPermissions == null) {
                continue;
            }
            boolean declared = false;
            for (String p : androidPermissions) {
                if (requested.contains(p)) {
                    declared = true;
                    break;
                }
            }
            if (!declared) {
                mPermissions.remove(entry.getKey());
            }
        }
    }

    public void registerGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback callback) {
        List<IPermissionCallback> list;
        // Lookup and insertion share one lock, so two first registrations for the same id end up
        // in one list and neither list overwrites the other.
        synchronized (mGrantListeners) {
            list = mGrantListeners.get(permissionId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mGrantListeners.put(permissionId, list);
            }
        }
        // A callback already in the list is not added again, so registering it twice still gives
        // one call per grant.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void unRegisterGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback callback) {
        List<IPermissionCallback> list = mGrantListeners.get(permissionId);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Tells the grant listeners of permissionId about a new grant.
     */
    public void dispatchGrant(String permissionId, int code) {
        // Each callback gets onResult on the calling thread, in registration order. A null or
        // unknown id calls nothing, and an exception from one callback ends the loop and reaches
        // the caller.
        List<IPermissionCallback> list = permissionId == null ? null : mGrantListeners.get(permissionId);
        if (list == null) {
            return;
        }
        for (IPermissionCallback callback : list) {
            callback.onResult(permissionId, code);
        }
    }

    public void putTaskTopActivity(@NonNull Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    public void removeTaskTopActivity(@NonNull Activity activity) {
        // The comparison is by identity, so a late remove from an activity no longer on top leaves
        // the newer one. Example: put A, put B, remove A, and B stays on top.
        if (mTopActivity.get() == activity) {
            mTopActivity = new WeakReference<>(null);
        }
    }

    public boolean topActivityIsCurrent(@Nullable Activity activity) {
        // Returns false for a null argument even when nothing is stored, where get() is also null
        // and null == null would otherwise match.
        return activity != null && mTopActivity.get() == activity;
    }
}
