/*
 * Counts location permission requests and returns a denial reason once the count passes a limit.
 * It also builds the matching error text. The module creates and owns one PermissionDenyStrategy
 * bound to itself, so the strategy and the module share the same count. It also holds a guard
 * callback, which is exposed to the MSI layer.
 */
package com.meituan.msc.modules.api.msi.permission;

import com.meituan.msc.common.utils.LocationUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.BaseModule;
import com.meituan.msi.privacy.permission.PermissionGuardCallback;

/**
 * 鉴权模块，定制鉴权相关功能
 */
@ModuleName(name = "PermissionModule")
public final class PermissionModule extends BaseModule {

    /**
     * 未设置鉴权原因
     */
    public static final int PERMISSION_DENY_REASON_NONE = 0;
    /**
     * 权限拒绝次数超限
     */
    public static final int PERMISSION_DENY_REASON_DENIED = 1;

    PermissionCallbackImpl permissionCallback;
    /**
     * Limit compared against deniedCount; nothing in this class changes it, so it stays 3.
     */
    private int maxDenyCount = 3;
    /**
     * Counts every location check, not only real denials, and nothing in this class resets it.
     */
    private int deniedCount;
    PermissionDenyStrategy strategy;


    public PermissionModule(MSCEngine engine) {
        permissionCallback = new PermissionCallbackImpl();
        // Passing this lets the strategy query and increment the shared counter.
        this.strategy = new PermissionDenyStrategy(engine, this);
    }

    /**
     * 检查权限申请被拒绝的情况是否满足拦截条件。
     *
     * @param permissions 鉴权
     * @return 1为被拒绝原因，0表示无此拒绝原因。
     */
    public final int checkPermissionDenied(String[] permissions) {
        // Requests without a location permission leave the count alone and always return NONE.
        if (LocationUtils.containsLocatePermission(permissions)) {
            deniedCount++;
            // Strictly greater than: checks 1 to 3 return NONE, and the 4th and every later one
            // return DENIED.
            if (deniedCount > maxDenyCount) {
                return PERMISSION_DENY_REASON_DENIED;
            }
        }
        return PERMISSION_DENY_REASON_NONE;
    }

    public final PermissionDenyStrategy getStrategy() {
        return strategy;
    }


    public final PermissionGuardCallback getGuardCallback() {
        return permissionCallback;
    }

    /**
     * 当满足拒绝判断条件时返回一个错误提示
     *
     * @param denyStatus 被拒绝原因
     * @return 错误信息
     */
    public final String getDeniedMessage(int denyStatus) {
        if (denyStatus == PERMISSION_DENY_REASON_DENIED) {
            // The limit is embedded in the text, so changing maxDenyCount changes the message.
            return "auth denied system permission has been denied more than " + maxDenyCount + " times";
        } else {
            return "auth denied ";
        }
    }

}
