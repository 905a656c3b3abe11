/*
 * Gathers the requested bundle name and its sub-bundle names, then matches them against the local
 * bundles in the Mach bundle manager's config record. Each match is handed to the task
 * dispatcher's warm-up, and the results are only logged. isPreloadEnabled reads a global config
 * switch and ignores the bundle name.
 */
package com.sankuai.waimai.machpro.warmup;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.config._BundleConfigRecord;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.mach.manager_new.options.TaskListener;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Warms configured MachPro bundles up ahead of use: each is loaded once on the IO queue.
 */
public final class WarmUpManager {

    private static final WarmUpManager INSTANCE = new WarmUpManager();

    public static WarmUpManager getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled(String bundleName) {
        return MachProConfig.getInstance().preloadSwitch;
    }

    /** Queues the bundle and its sub-bundles; the source tells who asked (1 the page, 2 the answer). */
    public void warmUp(WarmUpRequest request, int source) {
        // Names are matched by exact equality. A name listed twice still queues each matching
        // local entry only once, since the loop runs over the record.
        List<String> names = new ArrayList<>();
        names.add(request.bundleName);
        if (request.subBundles != null) {
            names.addAll(request.subBundles);
        }
        _BundleConfigRecord record = MachBundleManager.getInstance().getConfig().getBundleConfigRecord();
        // Without a config record nothing is queued and nothing is logged.
        if (record == null) {
            return;
        }
        // Only bundles listed as local can be warmed. A requested name with no local entry is
        // skipped without a log.
        for (BundleInfo info : record.getLocalBundle()) {
            if (names.contains(info.getName())) {
                MachBundleManager.getInstance().getTaskDispatcher().warmUp(info, info.getName(), new TaskListener() {
                    @Override
                    public void onSuccess(IoTask data) {
                        // The source appears in the success log, so page-triggered and
                        // answer-triggered warm-ups can be told apart. The error log leaves it
                        // out.
                        MachProLogUtils.logSdkInfo("warm up done | " + data.getBundleInfo().getName() + " | " + source);
                    }

                    @Override
                    public void onError(IoTask data, Exception exception) {
                        MachProLogUtils.logSdkError("warm up failed | " + data.getBundleInfo().getName() + " | " + exception.getMessage());
                    }
                });
            }
        }
    }
}
