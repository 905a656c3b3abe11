package com.meituan.android.mrn.container;

import com.sankuai.meituan.kernel.net.controller.strategy.FirstLaunchStrategy;

/**
 * A runnable shared by several callers (merged by the shrinker): the id picks what run() does on the target.
 * 5: FirstLaunchStrategy.forceLeaveFirstLaunch(target).
 */
public final class ShowRootViewRunnable implements Runnable {
    private final Object target;
    private final int id;

    public ShowRootViewRunnable(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 5:
                FirstLaunchStrategy.forceLeaveFirstLaunch((FirstLaunchStrategy) target);
                break;
            default:
                throw new IllegalStateException("unknown action " + id);
        }
    }
}
