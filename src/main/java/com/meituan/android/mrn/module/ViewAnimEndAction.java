package com.meituan.android.mrn.module;

import com.sankuai.meituan.kernel.net.controller.strategy.NewPageStrategy;

/**
 * A runnable shared by several callers (merged by the shrinker): the id picks what run() does on the target.
 * 2: NewPageStrategy.autoLeaveOnTimeout(target).
 */
public final class ViewAnimEndAction implements Runnable {
    private final Object target;
    private final int id;

    public ViewAnimEndAction(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 2:
                NewPageStrategy.autoLeaveOnTimeout((NewPageStrategy) target);
                break;
            default:
                throw new IllegalStateException("unknown action " + id);
        }
    }
}
