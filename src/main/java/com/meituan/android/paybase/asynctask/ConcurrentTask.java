/*
 * Runs tasks built on TaskBase on one thread pool shared by every instance. The default result
 * callback does nothing; subclasses supply the background work and may override onPostExecute to
 * receive the result on the result handler's thread.
 */
package com.meituan.android.paybase.asynctask;

import androidx.annotation.UiThread;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ConcurrentTask<Params, Progress, Result> extends TaskBase<Params, Progress, Result> {
    /**
     * queue for thread pool
     */
    private static final LinkedBlockingQueue workQueue = new LinkedBlockingQueue();

    /**
     * a threadPool executor
     */
    private static final ThreadPoolExecutor threadPoolExecutor = Jarvis.newThreadPoolExecutor(
            "Paybase-ConcurrentTask",
            2,
            4,
            1L,
            TimeUnit.SECONDS,
            workQueue);

    /**
     * executor
     */
    private Executor executor = threadPoolExecutor;

    /**
     * prepareing looper
     */
    @UiThread
    public static void prepareLooper() {
        TaskBase.prepareLooper();
    }

    /**
     * get threadpool executor
     *
     * @return threadpool
     */
    public static Executor getExecutor() {
        return threadPoolExecutor;
    }

    @Override
    protected void onPostExecute(Result result) {
    }

    public final void execute(Params... params) {
        // Goes through TaskBase.executeOnExecutor, so a second call on the same instance throws
        // IllegalStateException.
        executeOnExecutor(executor, params);
    }

    protected ConcurrentTask() {
    }
}
