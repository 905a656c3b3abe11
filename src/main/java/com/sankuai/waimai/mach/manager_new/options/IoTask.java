package com.sankuai.waimai.mach.manager_new.options;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.concurrent.Callable;

/**
 * A unit of bundle IO run on the dispatcher's queue; lower priorities run first. execute() does
 * the work (by default run()), complete() sets the result, and the listener hears how it ended.
 */
public abstract class IoTask<T> implements Callable<T> {

    protected final BundleLoadParams params;
    protected T data;
    private TaskListener listener;

    protected IoTask(BundleLoadParams params) {
        this.params = params;
    }

    public void run() throws Exception {
    }

    public void execute() throws Exception {
        run();
    }

    protected String getTaskName() {
        return getClass().getSimpleName();
    }

    protected int getPriority() {
        return 50;
    }

    public void finish() {
    }

    protected final void complete(T result) {
        this.data = result;
    }

    public final T getData() {
        return data;
    }

    public final BundleInfo getBundleInfo() {
        return params.getBundleInfo();
    }

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public final T call() throws Exception {
        try {
            execute();
            return data;
        } finally {
            finish();
        }
    }

    /** A runnable for the priority queue that reports the outcome to the listener. */
    public final Runnable toRunnable() {
        return new Job();
    }

    private final class Job implements Runnable, Comparable<Job> {
        @Override
        public void run() {
            try {
                call();
                if (listener != null) {
                    listener.onSuccess(IoTask.this);
                }
            } catch (Exception e) {
                MachProLogUtils.logSdkError(getTaskName() + e.getMessage());
                if (listener != null) {
                    listener.onError(IoTask.this, e);
                }
            }
        }

        @Override
        public int compareTo(Job other) {
            return Integer.compare(getPriority(), other.outer().getPriority());
        }

        private IoTask<?> outer() {
            return IoTask.this;
        }
    }
}
