package com.meituan.android.mrn.container;

import com.sankuai.meituan.kernel.net.controller.strategy.NewPageStrategy;

/**
 * A runnable shared by several callers (merged by the shrinker): the id picks what run() does on the target.
 * 3: NewPageStrategy.autoLeaveOnEmptyQueue(target).
 */
public final class RootViewAnimEndAction implements Runnable {
    private final Object target;
    private final int id;

    public RootViewAnimEndAction(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 3:
                NewPageStrategy.autoLeaveOnEmptyQueue((NewPageStrategy) target);
                break;
            default:
                throw new IllegalStateException("unknown action " + id);
        }
    }
}
