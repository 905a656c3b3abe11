/*
 * Runnable posted by prepare after the start delay; running it only queues the idle-time build,
 * passing a fixed trigger.
 */
package com.sankuai.eh.component.web.prepare;

import android.content.Context;

public final class PrepareTask implements Runnable {
    public final EHContainerPrepareImpl prepareImpl;
    public final String step;
    public final Context context;

    public PrepareTask(EHContainerPrepareImpl eHContainerPrepareImpl, Context context) {
        this.prepareImpl = eHContainerPrepareImpl;
        // Becomes the step reported by reportLifecycle before the first build.
        this.step = "start_first_prepare";
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EHContainerPrepareImpl.scheduleIdlePrepare(prepareImpl, step, this.context);
    }
}
