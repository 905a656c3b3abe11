/*
 * Callbacks for an upgrade dialog being shown, confirmed, cancelled or dismissed, each given the
 * dialog type and version info.
 */
package com.meituan.android.upgrade.ui;

import com.meituan.android.uptodate.model.VersionInfo;

public interface UpgradeDialogEventListener {
    void onShow(UpgradeDialogType type, VersionInfo versionInfo);

    void onOKClicked(UpgradeDialogType type, VersionInfo versionInfo);

    void onCancelClicked(UpgradeDialogType type, VersionInfo versionInfo);

    void onDismiss(UpgradeDialogType type, VersionInfo versionInfo);
}
