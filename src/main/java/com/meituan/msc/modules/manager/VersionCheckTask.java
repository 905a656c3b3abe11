/*
 * Queued by scheduleVersionCheck; when run, it verifies one version for one app and records it as
 * a received rollback version only if it passes. The app id "mscsdk_base" is checked against
 * locally stored resources and any other app against fetched meta info. allowAdd is always true,
 * so when meta-info checks are skipped the version is recorded unchecked.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

final class VersionCheckTask implements Runnable {
    final UsedVersionManager manager;
    final String appId;
    final String version;
    final boolean allowAdd = true;

    VersionCheckTask(UsedVersionManager manager, String appId, String version) {
        this.manager = manager;
        this.appId = appId;
        this.version = version;
    }

    @Override
    public final void run() {
        // 基础库通过本地资源校验版本, 其他应用通过元信息校验
        if (TextUtils.equals("mscsdk_base", appId)) {
            UsedVersionManager.verifyResourceVersion(manager, appId, version);
        } else {
            UsedVersionManager.addRollbackVersionIfNeeded(manager, appId, version, allowAdd);
        }
    }
}
