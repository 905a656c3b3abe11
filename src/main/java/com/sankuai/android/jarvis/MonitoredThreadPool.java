/*
 * ThreadPoolExecutor base class whose overrides all delegate directly to ThreadPoolExecutor. Its
 * constructors fix the keep-alive time and rejection behaviour, then check that
 * JarvisInternals.getInstance() is non-null. execute, getActiveCount, getPoolSize, shutdown,
 * shutdownNow and newTaskFor(Callable) are final. newTaskFor(Runnable, T), beforeExecute and
 * afterExecute stay open to subclasses, which should call super to keep the standard behaviour.
 */
package com.sankuai.android.jarvis;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池监控
 */
public abstract class MonitoredThreadPool extends ThreadPoolExecutor {

    /**
     * @param corePoolSize  核心数
     * @param maxNum        启动的最大数量
     * @param blockQueue    任务队列
     * @param threadFactory 线程工厂
     */
    public MonitoredThreadPool(int corePoolSize, int maxNum, BlockingQueue blockQueue, ThreadFactory threadFactory) {
        // Keep-alive is 0 ms, so threads above corePoolSize end as soon as they go idle.
        // AbortPolicy makes rejected tasks throw RejectedExecutionException. The superclass throws
        // if maxNum is below 1 or below corePoolSize.
        super(corePoolSize,
                maxNum,
                0,
                TimeUnit.MILLISECONDS,
                blockQueue,
                threadFactory,
                new AbortPolicy());
        // Runs after the superclass constructor, so a null instance throws NullPointerException
        // and the pool built so far is never returned.
        Objects.requireNonNull(JarvisInternals.getInstance());
    }

    /**
     * 核心数 8，最大数量 100
     *
     * @param blockQueue
     * @param rejectHandler
     */
    public MonitoredThreadPool(BlockingQueue blockQueue,
                               RejectedExecutionHandler rejectHandler) {
        // Threads come from the default thread factory. With an unbounded queue the pool never
        // grows past 8 threads, because extra threads start only when the queue refuses an offer.
        super(8, 100, 1000, TimeUnit.MILLISECONDS, blockQueue, rejectHandler);
        Objects.requireNonNull(JarvisInternals.getInstance());
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return super.newTaskFor(callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return super.newTaskFor(runnable, value);
    }

    @Override
    public final void execute(Runnable runnable) {
        super.execute(runnable);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
    }

    @Override
    public final int getActiveCount() {
        return super.getActiveCount();
    }

    @Override
    public final int getPoolSize() {
        return super.getPoolSize();
    }

    @Override
    public final void shutdown() {
        super.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return super.shutdownNow();
    }
}
