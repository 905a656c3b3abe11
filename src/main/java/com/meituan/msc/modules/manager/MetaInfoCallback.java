/*
 * Receives the meta-info fetch result for one app id and publish id. It records that publish id as
 * a received rollback version in UsedVersionManager only when the first returned app entry matches
 * both ids. A null result, an empty app list or a failed fetch records nothing, and a failure is
 * only logged.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoListener;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.List;

final class MetaInfoCallback implements MetaInfoListener {
    final UsedVersionManager manager;
    final String appId;
    final String publishId;

    MetaInfoCallback(UsedVersionManager manager, String appId, String publishId) {
        this.manager = manager;
        this.appId = appId;
        this.publishId = publishId;
    }

    @Override
    public final void onSuccess(@Nullable MSCMetaInfo metaInfo) {
        if (metaInfo == null) {
            return;
        }
        List<MSCAppMetaInfo> mscApps = metaInfo.getMscApps();
        if (mscApps == null || mscApps.isEmpty()) {
            return;
        }
        // Only index 0 is compared, so a matching entry further down the list is ignored.
        final MSCAppMetaInfo item = mscApps.get(0);
        if (item != null && TextUtils.equals(item.getAppId(), appId) && TextUtils.equals(item.getPublishId(), publishId)) {
            manager.addReceiveRollbackVersion(appId, publishId);
        }
    }

    @Override
    public final void onFail(LoadError mscError) {
        MSCLogger.info("MSCUsedVersionManager", "addReceiveRollbackVersionForBiz fail", mscError);
    }
}
