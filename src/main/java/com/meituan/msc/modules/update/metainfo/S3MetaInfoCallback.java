/*
 * Forwards a metadata result from the S3 source to AppOfflineObserver's static handlers together
 * with the owner and PackageCallback; unlike the other metadata callbacks it carries no package
 * name, and it logs failures before handing them on.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

final class S3MetaInfoCallback implements MetaInfoCallback {

    final PackageCallback callback;
    final AppOfflineObserver owner;

    S3MetaInfoCallback(AppOfflineObserver owner, PackageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@Nullable MSCMetaInfo metaInfo) {
        // An empty string stands where the other callbacks pass a package name.
        AppOfflineObserver.handleMetaInfo(this.owner, "", metaInfo, this.callback);
    }

    @Override
    public final void onFail(com.meituan.android.mercury.msc.adaptor.core.LoadException error) {
        MSCLogger.info("AppCheckUpdateManager", "MSCMeteInfoFromS3 onFail " + error.getMessage());
        AppOfflineObserver.handleFailure(this.owner, error, this.callback);
    }
}
