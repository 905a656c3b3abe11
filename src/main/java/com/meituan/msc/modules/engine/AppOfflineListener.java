/*
 * Handles a list of offline app id and publish id pairs. For each non-null pair it schedules a
 * version check through UsedVersionManager. It then passes an OfflineRuntimePredicate and a
 * DestroyOnAppOfflineConsumer, both built for that pair, to EngineUtils.markOrDestroyRuntimes.
 */
package com.meituan.msc.modules.engine;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.msc.modules.manager.UsedVersionManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.AppOfflineObserver;

import java.util.List;

/**
 * MSC-RuntimeManager监听app状态变更，来销毁对应的Runtime
 */
final class AppOfflineListener implements AppOfflineObserver.AppOfflineCallback {

    @Override
    public final void onAppOffline(List<MSCAppIdPublishId> offlineList) {
        //发现下线小程序，尝试销毁对应的Runtime
        MSCLogger.info("RuntimeManager", "[MSC][MSCRuntime] app offline");
        for (MSCAppIdPublishId infoId : offlineList) {
            // Null entries are skipped, so one bad item does not stop the rest of the list.
            if (infoId == null) {
                continue;
            }
            UsedVersionManager.getInstance().scheduleVersionCheck(infoId.getAppId(), infoId.getPublishId());
            EngineUtils.markOrDestroyRuntimes(new OfflineRuntimePredicate(infoId.getAppId(), infoId.getPublishId()), new DestroyOnAppOfflineConsumer());
        }
    }
}
