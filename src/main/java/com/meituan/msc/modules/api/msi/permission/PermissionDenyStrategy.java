/*
 * Blocks MSI permission requests once PermissionModule reports that location permission has been
 * requested too many times, otherwise letting them through. The module owns the counter, and this
 * strategy only reads its verdict and copies the denial text into the caller's buffer.
 */
package com.meituan.msc.modules.api.msi.permission;

import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.provider.PermissionStrategy;

/**
 * 权限拒绝策略：统计用户的权限拒绝结果，例如超过限制次数则统一拦截。
 */
public final class PermissionDenyStrategy implements PermissionStrategy {
    private MSCEngine engine;


    private PermissionModule permissionModule;


    public PermissionDenyStrategy(MSCEngine engine, PermissionModule permissionModule) {
        this.engine = engine;
        this.permissionModule = permissionModule;
    }


    /**
     * @param permissions     权限
     * @param message         错误文案
     * @param processMessage  需要设置文案，允许为空
     * @return true:表示已经拒绝，false：检查通过
     */
    @Override
    public final boolean handlePermission(String[] permissions, String message, StringBuilder processMessage) {
        // With no permissions or no module there is nothing to count, so the request is allowed
        // without touching the counter.
        if (permissions == null || permissions.length <= 0 || permissionModule == null) {
            //允许调用
            return false;
        }

        // This call has a side effect: each check that includes a location permission raises the
        // module's count, even when the result is allowed.
        int denyStatue = permissionModule.checkPermissionDenied(permissions);

        if (denyStatue == PermissionModule.PERMISSION_DENY_REASON_DENIED) {
            // The buffer is optional; with the default limit of 3, the fourth location check
            // appends "...more than 3 times".
            if (processMessage != null) {
                processMessage.append(permissionModule.getDeniedMessage(denyStatue));
            }
            return true;
        }

        ContainerPage top = engine.getContainerManager().getTopContainer();
        if (top != null) {
            top.getActivity();
        }
        return false;
    }

}
