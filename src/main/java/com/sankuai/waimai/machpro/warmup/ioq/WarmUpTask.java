package com.sankuai.waimai.machpro.warmup.ioq;

import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.machpro.bundle.MachProLoadBundleTask;

import java.util.Collection;

/**
 * Loads a MachPro bundle ahead of its first use; its tag leaves the pending names when it ends.
 */
public final class WarmUpTask extends com.sankuai.waimai.mach.manager_new.options.IoTask<Boolean> {

    private String tag;
    private Collection<String> pendingNames;

    public WarmUpTask(BundleLoadParams params) {
        super(params);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPendingNames(Collection<String> pendingNames) {
        this.pendingNames = pendingNames;
    }

    @Override
    public void run() throws Exception {
        new MachProLoadBundleTask(params).call();
        complete(Boolean.TRUE);
    }

    @Override
    public void finish() {
        if (pendingNames != null) {
            pendingNames.remove(tag);
        }
    }
}
