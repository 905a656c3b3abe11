/*
 * Maps the container's MSC app id to an MMP app id. If a mapping exists, it logs the id and runs
 * the first MMPResourceCleaner found through ServiceLoader.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import com.meituan.msc.common.lib.MMPResourceCleaner;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.router.MMPRouterHelper;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Objects;

final class BizResourceCleanRunnable implements Runnable {
    final PageContainer host;

    BizResourceCleanRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    @Override
    public final void run() {
        String mmpAppId = MMPRouterHelper.getMMPAppId(this.host.mscAppId);
        // A null or empty MMP id means no mapping, so both logging and cleaning are skipped.
        if (!TextUtils.isEmpty(mmpAppId)) {
            MSCLogger.info(this.host.tag, "triggerMMPBizResourceClean", mmpAppId);
            // Only the first loaded service is used. A null or empty result leaves nothing to
            // clean.
            List loadServices = ServiceLoader.loadServices(MMPResourceCleaner.class, null);
            if (loadServices != null && loadServices.size() > 0) {
                MMPResourceCleaner cleaner = (MMPResourceCleaner) loadServices.get(0);
                Objects.requireNonNull(this.host);
                cleaner.clean();
            }
        }
    }
}
