/*
 * androidx counterpart of PermissionResultFrg, attached to a FragmentActivity under its own tag.
 * start places only the permission id in the Bundle. onCreate looks up the permission and requests
 * it with code 1001. onRequestPermissionsResult reports 2 or -10 through callBackResult, and
 * onDestroy reports -17 if no result was reported. As in the platform version, the callback and
 * the requester live only in fields, so a recreated instance does nothing.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.IPermissionRequest;

/**
 * 接管activity事件回传的fragment,fragmentV4
 */
public class PermissionResultSupportFrg extends Fragment {
    private String permissionId;
    private String businessId;
    private static final String permissionV4GuardTag = "permissionV4FraTag";
    private IPermissionCallback mCallback;
    private PermissionGuard permissionGuard;
    private AbstractPermission permission;
    // 执行fragment.onDestroy()前，必须触发dialogCallback(businessId, permissionId, sysRet, isShow)
    private boolean normalEnd = false;
    // 弹窗状态，随dialogCallback回传
    private int shown = 1;
    private Handler delyHandler;
    private IPermissionRequest iPermissionRequest;

    /**
     * 回调 ：权限动态申请结果
     */
    private void callBackResult(int sysRet) {
        // Set first so the onDestroy caused by removeFragment does not report again.
        normalEnd = true;
        iPermissionRequest.dialogCallback(getActivity(), businessId, permissionId, mCallback, sysRet, shown);
        removeFragment();
    }

    /**
     * 移除弹出的fragment
     */
    private void removeFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(permissionV4GuardTag);
            if (fragment != null) {
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.remove(fragment);
                // Uses commit, which throws if the Activity has already saved its state.
                beginTransaction.commit();
            }
        }
    }

    /**
     * 系统权限申请
     */
    @SuppressLint({"HandlerLeak"})
    private void sysPermissionGuard() {
        // An id the guard cannot resolve is answered with -8 and the fragment removes itself.
        if (permission == null) {
            // 无相应权限对象
            callBackResult(-8);
            return;
        }
        delyHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                shown = 0;
            }
        };
        iPermissionRequest.requestPermission(this, permission.getAndroidPermissions(), 1001);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True when the system recreated the fragment, since only start fills mCallback and
        // iPermissionRequest.
        if (isReCreate()) {
            return;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            permissionId = arguments.getString("permission_id");
            businessId = arguments.getString("business_id");
        }

        permissionGuard = PermissionGuard.Instance.guard;
        permission = permissionGuard.getPermission(permissionId);
        sysPermissionGuard();
    }

    private boolean isReCreate() {
        return mCallback == null || iPermissionRequest == null;
    }

    /**
     * 动态弹框fragment
     */
    public static void start(FragmentActivity baseActivity, String permissionId, IPermissionCallback callback, IPermissionRequest iPermissionRequest) {
        PermissionResultSupportFrg fragment = new PermissionResultSupportFrg();

        Bundle bundle = new Bundle();
        bundle.putString("permission_id", permissionId);
        fragment.setArguments(bundle);
        fragment.mCallback = callback;
        fragment.iPermissionRequest = iPermissionRequest;
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        FragmentTransaction beginTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        // Any fragment already under this tag is removed in the same transaction, so only the
        // newest request stays attached.
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(permissionV4GuardTag);
        if (fragmentByTag != null) {
            beginTransaction.remove(fragmentByTag);
        }

        beginTransaction.add(fragment, permissionV4GuardTag);
        // start must run before the Activity saves its state, because commit throws after that.
        beginTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isReCreate()) {
            return;
        }

        // With no live host the grant arrays are ignored and -17 is reported.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            callBackResult(-17);
            return;
        }

        if (delyHandler != null) {
            delyHandler.removeCallbacksAndMessages(null);
        }
        iPermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // On success, grant listeners for this id hear 2 through dispatchGrant before the
        // requester is told.
        boolean result = permission.checkGrantResults(getActivity(), permissions, grantResults, permissionGuard);
        if (result) {
            permissionGuard.dispatchGrant(permissionId, 2);
            callBackResult(2);
        } else {
            callBackResult(-10);
        }
    }

    @Override
    public void onDestroy() {
        // 未正常结束时回传异常结果
        if (!normalEnd && mCallback != null && iPermissionRequest != null) {
            // Reached when the fragment is destroyed before any result was reported; sends -17
            // with the current shown value.
            iPermissionRequest.dialogCallback(getActivity(), businessId, permissionId, mCallback, -17, shown);
        }

        if (delyHandler != null) {
            delyHandler.removeCallbacksAndMessages(null);
            delyHandler = null;
        }
        super.onDestroy();
    }
}
