package com.meituan.acatx;

/**
 * Runs the action chosen by kind; kind 0 finishes a download on a CheckUpdateActivity target.
 * Other kinds do nothing.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: CheckUpdateActivity.onDownloadComplete((CheckUpdateActivity) target); break;
            default: break;
        }
    }
}
