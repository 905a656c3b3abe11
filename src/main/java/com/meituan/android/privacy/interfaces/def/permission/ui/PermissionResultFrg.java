/*
 * Headless platform Fragment that runs one system permission request and reports the outcome to
 * IPermissionRequest.dialogCallback. start attaches it under a fixed tag and replaces any earlier
 * one. onCreate looks up the permission and calls requestPermissions. onRequestPermissionsResult
 * maps the grant to 2 or -10, and onDestroy reports -17 if nothing was reported yet. The callback
 * and the requester are plain fields, not Bundle entries, so a fragment the system recreates has
 * them null and stays inert.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.IPermissionCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.IPermissionRequest;

/**
 * 接管activity事件回传的fragment
 */
public class PermissionResultFrg extends Fragment {
    private String permissionId;
    private String businessId;
    /**
     * A single fixed tag means start keeps at most one of these fragments per Activity.
     */
    private static final String permissionGuardTag = "permissionFraTag";
    private IPermissionCallback mCallback;
    private PermissionGuard permissionGuard;
    private AbstractPermission permission;
    // Fragment结束前未经过权限结果回调时，在onDestroy中回传callback
    private boolean normalEnd = false;
    // 弹窗提示，回传callback.onResult() 给上层时：需要shown参数
    private int shown = 0;
    private Handler delyHandler;
    private IPermissionRequest iPermissionRequest;

    // 接收callback
    private void callBackResult(int sysRet) {
        // Set before reporting, so the onDestroy that follows removal does not report a second
        // time.
        normalEnd = true;
        iPermissionRequest.dialogCallback(getActivity(), businessId, permissionId, mCallback, sysRet, shown);
        removeFragment(); // fragment销毁
    }

    // 移除该fragment，不再响应
    private void removeFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 移除该fragment
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(permissionGuardTag);
        if (fragment != null) {
            // commitAllowingStateLoss lets removal go ahead even after the Activity has saved its
            // state, where commit would throw.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private boolean isReCreate() {
        // True for an instance that start did not create, because only start sets these two
        // fields.
        return mCallback == null || iPermissionRequest == null;
    }

    @SuppressLint({"HandlerLeak"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void sysPermissionGuard() {
        // 如果没找到权限对象，直接返回一个error
        if (permission == null) {
            callBackResult(-8);
            return;
        }

        // 500ms后标记为已弹窗
        delyHandler = new Handler() {
            // Marks the request as having shown a dialog if no result arrives within 500 ms.
            // Example: an answer after 2 s reports shown 1; a result delivered after 100 ms
            // cancels the message first and reports shown 0.
            @Override
            public void handleMessage(@NonNull Message msg) {
                shown = 1; // 500ms后调用，不管在后台还是前台，都置为弹窗状态
            }
        };
        // 发送延迟消息事件
        delyHandler.sendEmptyMessageDelayed(0, 500L);

        // 系统接口弹窗请求权限
        iPermissionRequest.requestPermission(this, permission.getAndroidPermissions(), 1001);
    }

    @Override // android.app.Fragment
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance neither requests nor reports; it only stays attached.
        if (isReCreate()) {
            return;
        }

        // 读取透传的参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            permissionId = arguments.getString("permission_id");
            businessId = arguments.getString("business_id");
        }

        // 拿到当前使用的权限
        permissionGuard = PermissionGuard.Instance.guard;
        permission = permissionGuard.getPermission(this.permissionId);
        sysPermissionGuard();
    }

    // 添加fragment发起权限请求
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void start(Activity activity, String businessId, String permissionId, IPermissionCallback callback, IPermissionRequest iPermissionRequest) {
        PermissionResultFrg fragment = new PermissionResultFrg();

        // 透传参数
        Bundle bundle = new Bundle();
        bundle.putString("permission_id", permissionId);
        bundle.putString("business_id", businessId);
        bundle.putLong("activity_id", (long) System.identityHashCode(activity));
        fragment.setArguments(bundle);
        fragment.mCallback = callback;
        fragment.iPermissionRequest = iPermissionRequest;
        // The fragment is attached only to a live Activity. Otherwise -17 with shown 0 is reported
        // at once, but only when both the requester and the callback exist.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // 当前有fragment显示，就直接覆盖
            android.app.Fragment preFragment = activity.getFragmentManager().findFragmentByTag(permissionGuardTag);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            if (preFragment != null) {
                transaction.remove(preFragment);
            }
            // 增加自己的fragment覆盖单例
            transaction.add(fragment, permissionGuardTag);
            transaction.commitAllowingStateLoss();
        } else if (iPermissionRequest != null && callback != null) {
            // 发生异常，则调用callback.onResult()方法回调
            iPermissionRequest.dialogCallback(activity, businessId, permissionId, callback, -17, 0);
        }
    }

    // 接收权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] strings, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, strings, grantResults);
        // reCreate时不处理
        if (isReCreate()) {
            return;
        }

        // fragment销毁，fragment.getActivity()返回空指针
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            // The host is gone, so the request is reported as -17 instead of reading grantResults.
            callBackResult(-17);
            return;
        }

        // 拿到用户点击结果，取消延迟消息
        if (delyHandler != null) {
            // Stops a pending 500 ms message from changing shown after the result has arrived.
            delyHandler.removeCallbacksAndMessages(null);
        }
        // 通知请求方权限结果
        iPermissionRequest.onRequestPermissionsResult(this, requestCode, strings, grantResults);
        // The permission object decides from the grant arrays. On success, grant listeners for
        // this id are told through dispatchGrant before the requester receives 2.
        boolean accessResultOk = permission.checkGrantResults(getActivity(), strings, grantResults, permissionGuard);
        if (accessResultOk) {
            permissionGuard.dispatchGrant(permissionId, 2);
            callBackResult(2);
        } else {
            callBackResult(-10);
        }
    }

    // 回传接收callback结果前，fragment释放
    @Override
    public void onDestroy() {
        // 进入onDestroy时，未调用callback通知主body，并且callback不为空
        if (!normalEnd && mCallback != null && iPermissionRequest != null) {
            // Covers removal or destruction before any system result, reporting -17 with the
            // current shown value.
            iPermissionRequest.dialogCallback(getActivity(), businessId, permissionId, mCallback, -17, shown);
        }

        // 进入onDestroy时，clean up执行清理
        if (delyHandler != null) {
            delyHandler.removeCallbacksAndMessages(null);
            delyHandler = null;
        }
        super.onDestroy();
    }
}
