/*
 * Runnable that picks its action by an integer type: 0 flushes the page of an FpsSampler target,
 * and any other value invalidates the target as a LinearGradientView.
 */
package com.meituan.metrics.sampler.fps;

import com.sankuai.meituan.mrn.newarch.community.linearGradient.LinearGradientView;

public final class SwitchRunnable implements Runnable{
    public final int type;
    public final Object target;

    /**
     * target must match type, or the cast in run throws ClassCastException.
     */
    public SwitchRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FpsSampler.flushPage((FpsSampler) this.target);
                return;
            default:
                ((LinearGradientView) this.target).invalidate();
                return;
        }
    }
}
