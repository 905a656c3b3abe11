/*
 * Applies a page's deferred configuration change when run. It takes the configuration stored on
 * the page, clears that slot, and hands the configuration to the page's static apply method; if
 * nothing is pending, it does nothing.
 */
package com.meituan.msc.modules.page;

import android.content.res.Configuration;

final class ConfigurationUpdateTask implements Runnable {
    final MscPage page;

    ConfigurationUpdateTask(MscPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        final MscPage processingPage = page;
        final Configuration pendingConfiguration = processingPage.pendingConfiguration;
        if (pendingConfiguration != null) {
            // The slot is cleared before the change is applied, so another queued run for the same
            // page finds null and does nothing.
            processingPage.pendingConfiguration = null;
            MscPage.applyConfiguration(processingPage, pendingConfiguration);
        }
    }
}
