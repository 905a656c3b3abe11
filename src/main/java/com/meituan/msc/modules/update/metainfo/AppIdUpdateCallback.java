/*
 * Adapts a metadata lookup for one named package to AppOfflineObserver: both outcomes go to its
 * static handlers together with the stored owner and PackageCallback, and a success also carries
 * the package name fixed at construction.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;

final class AppIdUpdateCallback implements MetaInfoCallback {

    final PackageCallback callback;
    final AppOfflineObserver owner;

    final String pkgName;

    AppIdUpdateCallback(AppOfflineObserver owner, String pkgName, PackageCallback callback) {
        this.owner = owner;
        this.pkgName = pkgName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@Nullable MSCMetaInfo metaInfo) {
        // metaInfo may be null and is passed on without a check.
        AppOfflineObserver.handleMetaInfo(this.owner, this.pkgName, metaInfo, this.callback);
    }

    @Override
    public final void onFail(com.meituan.android.mercury.msc.adaptor.core.LoadException error) {
        AppOfflineObserver.handleFailure(this.owner, error, this.callback);
    }
}
