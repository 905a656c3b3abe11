package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * The result of {@link UpgradeManager#checkUpgrade}, delivered on a background thread.
 */
public interface CheckUpgradeCallback {

    /**
     * Older form of {@link #onSuccess(VersionInfo, boolean)}; the manager calls the two-argument one.
     */
    void onSuccess(VersionInfo info);

    /**
     * @param isSilent whether the check was a silent one
     */
    void onSuccess(VersionInfo info, boolean isSilent);

    void onFail(UpgradeException e);
}
