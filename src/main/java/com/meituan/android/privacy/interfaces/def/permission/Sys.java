/*
 * Wraps the system permission APIs for the guard. It checks runtime grants against a process-wide
 * cache of permissions already found granted, asks for rationale through a FakeActivity that must
 * first be created on the main thread by updateFakeActivity, and forwards runtime requests to an
 * Activity or a Fragment.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class Sys extends Instance {
    // 模拟Activity成员
    private volatile FakeActivity mFakeActivity;

    // SDK >= 23 && SDK < 26 时为true
    public static final boolean VERSION_ENABLE =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;


    @Keep
    public Sys(@NonNull Context context, @NonNull PermissionGuard permissionGuard) {
        super(context, permissionGuard);
    }

    public boolean isGranted(String permission) {
        return checkPermissions(permission);
    }

    public boolean isDenied(String permission) {
        return !checkPermissions(permission);
    }

    /**
     * Returns true only if every listed permission is granted, and stops at the first denied one.
     * Each permission found granted is added to guard.hasSysPermissions; later calls skip cached
     * entries without asking the system. Example: ["A","B"] with A cached and B denied skips A,
     * checks B and returns false. Null or empty input throws, and below M the result is always
     * true.
     */
    public boolean checkPermissions(@NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions cannot be empty");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // 遍历当前权限组内所有Manifest权限
            for (String permission : permissions) {
                // 优化：有效值缓存，已经判定拥有权限的Permission不再进行权限检查
                PermissionGuard guard = PermissionGuard.Instance.guard;
                if (guard.hasSysPermissions.contains(permission)) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(mContext, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                guard.hasSysPermissions.add(permission);
            }
            return true;
        }
    }

    // 判断权限对应系统内权限对象是否弹出过谷歌默认提示框
    public boolean shouldShowRequestPermissionRationale(String permissions) {
        boolean shouldShow = false;
        // Until updateFakeActivity has run, every rationale query reports false.
        if (mFakeActivity == null) {
            return false;
        }

        try {
            // Any Throwable drops the FakeActivity, so later calls return false until
            // updateFakeActivity creates a new one.
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(mFakeActivity, permissions);
        } catch (Throwable e) {
            e.printStackTrace();
            // 调用失败时丢弃FakeActivity
            mFakeActivity = null;
        }

        return shouldShow;
    }

    // 创建FakeActivity实例
    @MainThread
    public void updateFakeActivity() {
        // Created only once; falls back to the guard's Context when this instance has none.
        if (mFakeActivity == null) {
            Context context = mContext;
            if (context == null) {
                context = mGuard.getContext(null);
            }

            mFakeActivity = new FakeActivity(context);
        }
    }

    // 向系统申请权限
    public void requestPermissions(@NonNull Activity activity, @NonNull final String[] requests, @IntRange(from = 0) final int requestCode) {
        // The result goes to the Activity's own onRequestPermissionsResult, not to this class.
        ActivityCompat.requestPermissions(activity, requests, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(@NonNull androidx.fragment.app.Fragment fragment, @NonNull final String[] requests, @IntRange(from = 0) final int requestCode) {
        fragment.requestPermissions(requests, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(@NonNull Fragment fragment, @NonNull final String[] requests, @IntRange(from = 0) final int requestCode) {
        fragment.requestPermissions(requests, requestCode);
    }
}
