package com.meituan.android.upgrade;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * What the app tells the update manager: its name on the update server, the values the check
 * sends, the package signature an update must carry, and how downloads behave.
 */
public interface UpgradeConfig {

    boolean installRightAfterDownloaded();

    boolean downloadBackgroundWhenUpgradeClicked();

    boolean enableSilentDownloadOnWifi();

    RawCall.Factory getCallFactory();

    UpgradeUIOptions customUiOptions();

    /**
     * MD5 of the signing certificate that a downloaded package must carry.
     */
    String getSignatureMd5();

    String ddAppName();

    String channel();

    String cityId();

    String uuid();

    String userId();
}
