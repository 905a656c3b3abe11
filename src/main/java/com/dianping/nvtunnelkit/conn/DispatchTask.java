/*
 * Runnable that picks one of four actions by its kind: 0, 1 and 2 pass target to the static
 * runDeferred of NamedThreadFactory, MRNSceneCompatDelegate or TrafficReporter, and any other
 * value calls complete on it as a ShareCompleteListener.
 */
package com.dianping.nvtunnelkit.conn;

import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.metrics.traffic.TrafficReporter;
import com.sankuai.android.share.common.util.PosterShareHelper;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case casts target, so a kind that does not match the target's type throws
        // ClassCastException when run.
        switch (kind) {
            case 0:
                NamedThreadFactory.runDeferred((NamedThreadFactory) target);
                break;
            case 1:
                MRNSceneCompatDelegate.runDeferred((MRNSceneCompatDelegate) target);
                break;
            case 2:
                TrafficReporter.runDeferred((TrafficReporter) target);
                break;
            default:
                ((PosterShareHelper.ShareCompleteListener) target).complete();
                break;
        }
    }
}
