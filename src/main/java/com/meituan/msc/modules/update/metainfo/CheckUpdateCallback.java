/*
 * Forwards the result of a metadata request made with CheckUpdateParams to AppOfflineObserver's
 * static handlers, passing the owner and PackageCallback along.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

final class CheckUpdateCallback implements MetaInfoCallback {

    final CheckUpdateParams params;

    final PackageCallback callback;
    final AppOfflineObserver owner;

    CheckUpdateCallback(AppOfflineObserver owner, CheckUpdateParams params, PackageCallback callback) {
        this.owner = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@Nullable MSCMetaInfo metaInfo) {
        // The package name is read from params when the result arrives, not at construction, so it
        // reflects params at that moment.
        AppOfflineObserver.handleMetaInfo(this.owner, this.params.getPackageName(), metaInfo, this.callback);
    }

    @Override
    public final void onFail(com.meituan.android.mercury.msc.adaptor.core.LoadException error) {
        AppOfflineObserver.handleFailure(this.owner, error, this.callback);
    }
}
