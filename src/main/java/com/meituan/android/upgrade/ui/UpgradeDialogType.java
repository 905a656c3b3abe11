package com.meituan.android.upgrade.ui;

/**
 * The update dialogs: the new-version reminder, the download progress and the download finished.
 */
public enum UpgradeDialogType {
    REMINDER, PROCESS, FINISHED
}
