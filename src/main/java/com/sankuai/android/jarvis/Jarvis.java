/*
 * Static factory facade that builds named executors and threads. Each Executors-based factory
 * first reads JarvisInternals.Holder.INSTANCE through Objects.requireNonNull. That read loads the
 * holder class and throws NullPointerException if it holds null. The factory then returns a
 * standard java.util.concurrent executor whose threads come either from the caller's ThreadFactory
 * or from a new JarvisThreadFactory built from the pool name and an optional ThreadPoolConfig. The
 * newThreadPoolExecutor overloads instead hand everything to the shared instance's
 * createThreadPool, and init and the listener methods delegate to that same instance.
 */
package com.sankuai.android.jarvis;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Final with a private constructor, so the class is never instantiated and is used only through
 * its static methods.
 */
public final class Jarvis {

    private Jarvis() {
    }

    /**
     * Declares no methods; it only types the object handed to registerRunnableListener. The
     * matching unregister call takes no argument and so names no particular listener.
     */
    public interface RunnableListener {
    }

    /**
     * 获取线程池
     *
     * @return ExecutorService
     */
    public static ExecutorService newCachedThreadPool(@NonNull String poolName, @Nullable ThreadFactory threadFactory) {
        // The returned value is discarded: the call exists only to force the holder's
        // initialization and to fail fast with NullPointerException before any executor is built.
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // A null factory falls back to a JarvisThreadFactory with no config. A non-null factory is
        // used as-is, and then poolName plays no part in the result.
        return threadFactory == null ? Executors.newCachedThreadPool(new JarvisThreadFactory(poolName, null, 0L))
                : Executors.newCachedThreadPool(threadFactory);
    }

    public static ExecutorService newCachedThreadPool(@NonNull String poolName) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Gives the same result as passing a null factory to the overload above.
        return Executors.newCachedThreadPool(new JarvisThreadFactory(poolName, null, 0L));
    }

    public static ExecutorService newCachedThreadPool(@NonNull String poolName, @Nullable ThreadPoolConfig threadPoolConfig) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // A null threadPoolConfig yields the same JarvisThreadFactory arguments as the
        // two-argument overload.
        return Executors.newCachedThreadPool(new JarvisThreadFactory(poolName, threadPoolConfig, 0L));
    }

    /**
     * 获取线程池
     *
     * @param poolName   线程池名称
     * @param threadSize 线程池容量
     * @return ExecutorService
     */
    public static ExecutorService newFixedThreadPool(@NonNull String poolName, int threadSize, @Nullable ThreadFactory threadFactory) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // threadSize goes straight to Executors.newFixedThreadPool, which throws
        // IllegalArgumentException when it is zero or negative, for example threadSize 0.
        return threadFactory == null ? Executors.newFixedThreadPool(threadSize, new JarvisThreadFactory(poolName, null, 0L))
                : Executors.newFixedThreadPool(threadSize, threadFactory);
    }

    public static ExecutorService newFixedThreadPool(@NonNull String poolName, int threadSize) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newFixedThreadPool(threadSize, new JarvisThreadFactory(poolName, null, 0L));
    }

    public static ExecutorService newFixedThreadPool(@NonNull String poolName, int threadSize, @Nullable ThreadPoolConfig threadPoolConfig) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newFixedThreadPool(threadSize, new JarvisThreadFactory(poolName, threadPoolConfig, 0L));
    }

    /**
     * 获取单线程池
     *
     * @param poolName 线程池名称
     * @return ExecutorService
     */
    public static ExecutorService newSingleThreadExecutor(@NonNull String poolName, @Nullable ThreadFactory threadFactory) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Executors.newSingleThreadExecutor runs submitted tasks one at a time, in submission
        // order, on a single worker.
        return threadFactory == null ? Executors.newSingleThreadExecutor(new JarvisThreadFactory(poolName, null, 0L))
                : Executors.newSingleThreadExecutor(threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(@NonNull String poolName) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newSingleThreadExecutor(new JarvisThreadFactory(poolName, null, 0L));
    }

    public static ExecutorService newSingleThreadExecutor(@NonNull String poolName, @Nullable ThreadFactory threadFactory, String tag, long frontKeepAliveTime) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Builds its fallback with the two-argument JarvisThreadFactory constructor rather than
        // the three-argument form the other overloads use.
        return threadFactory == null ? Executors.newSingleThreadExecutor(new JarvisThreadFactory(poolName, 0L))
                : Executors.newSingleThreadExecutor(threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(@NonNull String poolName, String tag, long frontKeepAliveTime) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newSingleThreadExecutor(new JarvisThreadFactory(poolName, 0L));
    }

    public static ExecutorService newSingleThreadExecutor(@NonNull String poolName, @Nullable ThreadPoolConfig threadPoolConfig) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newSingleThreadExecutor(new JarvisThreadFactory(poolName, threadPoolConfig, 0L));
    }

    public static ScheduledExecutorService newScheduledThreadPool(@NonNull String poolName, int coreSize, @Nullable ThreadFactory threadFactory) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // coreSize is passed unchanged; a negative value makes the scheduled pool constructor
        // throw IllegalArgumentException.
        return threadFactory == null ? Executors.newScheduledThreadPool(coreSize, new JarvisThreadFactory(poolName, null, 0L))
                : Executors.newScheduledThreadPool(coreSize, threadFactory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(@NonNull String poolName, int coreSize) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newScheduledThreadPool(coreSize, new JarvisThreadFactory(poolName, null, 0L));
    }

    public static ScheduledExecutorService newScheduledThreadPool(@NonNull String poolName, int coreSize, @Nullable ThreadPoolConfig threadPoolConfig) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newScheduledThreadPool(coreSize, new JarvisThreadFactory(poolName, threadPoolConfig, 0L));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(@NonNull String poolName, @Nullable ThreadFactory threadFactory) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Scheduled tasks here never run concurrently, because the pool has exactly one worker.
        return threadFactory == null ? Executors.newSingleThreadScheduledExecutor(new JarvisThreadFactory(poolName, null, 0L))
                : Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(@NonNull String poolName) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newSingleThreadScheduledExecutor(new JarvisThreadFactory(poolName, null, 0L));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(@NonNull String poolName, @Nullable ThreadPoolConfig threadPoolConfig) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return Executors.newSingleThreadScheduledExecutor(new JarvisThreadFactory(poolName, threadPoolConfig, 0L));
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(@NonNull String poolName, int coreSize, int maxSize, long keepAliveTime, @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue) {
        // Unlike the Executors-based factories, these overloads skip the explicit null check and
        // call createThreadPool directly. Null factory and handler arguments are left for
        // createThreadPool to resolve.
        return JarvisInternals.Holder.INSTANCE.createThreadPool(poolName, coreSize, maxSize, keepAliveTime, unit, workQueue, null, null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(@NonNull String poolName, int coreSize, int maxSize, long keepAliveTime, @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue, @Nullable ThreadFactory threadFactory) {
        return JarvisInternals.Holder.INSTANCE.createThreadPool(poolName, coreSize, maxSize, keepAliveTime, unit, workQueue, threadFactory, null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(@NonNull String poolName, int coreSize, int maxSize, long keepAliveTime, @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue, @Nullable ThreadFactory threadFactory, @Nullable RejectedExecutionHandler rejectedExecutionHandler) {
        return JarvisInternals.Holder.INSTANCE.createThreadPool(poolName, coreSize, maxSize, keepAliveTime, unit, workQueue, threadFactory, rejectedExecutionHandler);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(@NonNull String poolName, int coreSize, int maxSize, long keepAliveTime, @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue, @Nullable ThreadFactory threadFactory, @Nullable RejectedExecutionHandler rejectedExecutionHandler, @Nullable ThreadPoolConfig threadPoolConfig) {
        // When no factory is given, a JarvisThreadFactory is built here from threadPoolConfig, so
        // this path always hands createThreadPool a non-null factory; only the handler may still
        // be null.
        return JarvisInternals.Holder.INSTANCE.createThreadPool(poolName, coreSize, maxSize, keepAliveTime, unit, workQueue,
                threadFactory != null ? threadFactory : new JarvisThreadFactory(poolName, threadPoolConfig, 0L), rejectedExecutionHandler);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(@NonNull String poolName, int coreSize, int maxSize, long keepAliveTime, @NonNull TimeUnit unit, @NonNull BlockingQueue<Runnable> workQueue, @Nullable ThreadPoolConfig threadPoolConfig) {
        RejectedExecutionHandler execution = null;
        // Routes through the nine-argument overload with no factory and no handler, so threads
        // always come from a JarvisThreadFactory built from threadPoolConfig.
        return newThreadPoolExecutor(poolName, coreSize, maxSize, keepAliveTime, unit, workQueue, null, execution, threadPoolConfig);
    }

    public static Thread newThread(@NonNull String poolName, @Nullable Runnable runnable) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Returns an unstarted plain Thread named poolName; the caller must call start().
        return new Thread(runnable, poolName);
    }

    public static Thread newThread(@Nullable ThreadGroup group, @Nullable Runnable runnable, String threadPoolName) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return new Thread(group, runnable, threadPoolName);
    }

    /**
     * stackSize is only a hint to the Thread constructor; the virtual machine is free to ignore
     * it.
     */
    public static Thread newThread(@Nullable ThreadGroup group, @Nullable Runnable runnable, String threadPoolName, long stackSize) {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return new Thread(group, runnable, threadPoolName, stackSize);
    }

    public static Executor obtainExecutor() {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // Returns the process-wide AsyncTask pool, so work submitted here competes with every
        // other AsyncTask user in the app.
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static Executor obtainSerialExecutor() {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        // AsyncTask's serial executor runs its tasks one at a time across the whole process, so a
        // long task delays every later one.
        return AsyncTask.SERIAL_EXECUTOR;
    }

    public static boolean init(@NonNull JarvisInitProvider initProvider) {
        // Returns whatever the shared instance's init reports for this provider.
        return JarvisInternals.Holder.INSTANCE.init(initProvider);
    }

    @Deprecated
    public static boolean init() {
        // Always throws RuntimeException. The instance monitor is taken first and then released as
        // the exception propagates, so callers must switch to init(JarvisInitProvider).
        synchronized (JarvisInternals.Holder.INSTANCE) {
            throw new RuntimeException("JarvisReporter\u4e3anull\uff0c\u9700\u8981\u5b9e\u73b0JarvisReporter\u7528\u4e8e\u4e0a\u62a5\u65e5\u5fd7\u5206\u6790,\u8be6\u60c5\u53c2\u89c1:https://wiki.example/page/1418231164");
        }
    }

    public static int getPoolSize() {
        Objects.requireNonNull(JarvisInternals.Holder.INSTANCE);
        return 0;
    }

    public static void registerRunnableListener(@NonNull RunnableListener listener) {
        // Delegates to the shared instance; the holder read throws NullPointerException if the
        // instance is null.
        JarvisInternals.Holder.INSTANCE.registerRunnableListener(listener);
    }

    public static void unregisterRunnableListener() {
        JarvisInternals.Holder.INSTANCE.unregisterRunnableListener();
    }
}
