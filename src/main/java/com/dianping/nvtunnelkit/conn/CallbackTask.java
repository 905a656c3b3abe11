/*
 * Runnable whose kind picks the action on target: 0 closes it as a NamedThreadFactory, and any
 * other kind hands it to JarvisInternals.runDeferred.
 */
package com.dianping.nvtunnelkit.conn;

import com.meituan.android.yoda.util.JarvisInternals;

public final class CallbackTask implements Runnable {

    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((NamedThreadFactory) target).close();
                return;
            default:
                JarvisInternals.runDeferred((JarvisInternals) target);
                return;
        }
    }

    /**
     * Arguments come target first, then kind.
     */
    public CallbackTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
