/*
 * Decides what happens to each engine when one app id and publish id pair goes offline; test
 * itself releases, destroys or marks engines as a side effect. It returns true only for a matching
 * engine whose packages are loaded and which has no attached container. Every other case returns
 * false.
 */
package com.meituan.msc.modules.engine;

import com.meituan.android.common.unionid.oneid.cache.StringUtils;
import com.meituan.msc.common.support.java.util.function.Predicate;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppMetaInfo;

final class OfflineRuntimePredicate implements Predicate<MSCEngine> {
    final String appId;
    final String publishId;

    OfflineRuntimePredicate(String appId, String publishId) {
        this.appId = appId;
        this.publishId = publishId;
    }

    @Override
    public final boolean test(MSCEngine r) {
        final AppMetaInfo metaInfo = r.getAppMetaInfo();

        // Missing or invalid meta info means the engine cannot be matched; an invalid one is still
        // marked "no_meta_info".
        if (metaInfo == null || !metaInfo.isValid()) {
            MSCLogger.info("RuntimeManager", "markOrDestroyRuntimes no metaInfo");
            if (metaInfo != null) {
                metaInfo.markDestroy("no_meta_info");
            }
            return false;
        }
        if (!StringUtils.isEqual(r.getAppId(), appId) || !StringUtils.isEqual(metaInfo.getPublishId(), publishId)) {
            return false;
        }

        AppLoader loader = r.getModule(AppLoader.class);
        // Loaded means both the base package is loaded and the business package is ready;
        // otherwise the engine is only flagged offline through AppLoader.markOffline.
        boolean isPackageValid = loader.isBasePackageLoaded() && loader.isBizPackageReady();
        if (isPackageValid) {
            if (!r.hasContainerAttached()) {
                if (MSCHornRollbackConfig.isDestroyOnOfflineEnabled()) {
                    // 1. 未进入页面，尝试直接销毁
                    r.releasePages();
                    r.destroyRuntimeNow();
                }
                // True is returned whether or not the rollback config allowed the immediate
                // destroy above.
                return true;
            }
            RuntimeDestroyReason reason = RuntimeDestroyReason.BUNDLE_OFFLINE;
            // 1. 释放所有页面
            r.releasePages();
            // 2. 销毁Runtime
            r.destroyWithReason(reason);
            MSCLogger.info("RuntimeManager", "[MSC][MSCRuntime] hasContainerAttached:", r);
            return false;
        } else {
            // 未初始化完毕的小程序，设置一个标记
            MSCLogger.info("RuntimeManager", "[MSC][MSCRuntime] mark runtime offline:", r);
            r.getModule(AppLoader.class).markOffline();
            return false;
        }
    }
}
