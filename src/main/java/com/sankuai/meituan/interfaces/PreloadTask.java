/*
 * Abstract base for a preload task split into stages that can be paused, resumed and canceled from
 * other threads. execute moves the task from PENDING to RUNNING, and executeMultiStage then hands
 * each stage to the subclass's executeTaskForStage, either inline or on the main thread through
 * mainHandler and a latch. pauseTask, resumeTask and cancelTask change lifecycleState by
 * compare-and-set. Between stages the worker blocks on this task's monitor while it is paused.
 * Execution time and pause time are measured separately, and resetForNextExecution returns the
 * task to PENDING so it can run again.
 */
package com.sankuai.meituan.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 分阶段预加载任务基类
 *
 * <p>支持分阶段执行，允许任务在阶段之间暂停和恢复。
 *
 */
public abstract class PreloadTask {

    /** Builder方式的配置提供器 */
    private TaskConfig taskConfig;

    /** 超时配置 */
    private volatile TimeoutConfig timeoutConfig;

    /** 生命周期状态 */
    private final AtomicReference<LifecycleState> lifecycleState = new AtomicReference<>(LifecycleState.PENDING);

    /** 静态条件检查结果缓存 */
    private volatile Boolean staticConditionsResult = null;

    /** 当前任务所处的阶段 */
    private volatile int currentStage = 0;

    /** 阶段执行时间统计 - 记录每个阶段的执行时间 */
    private final Map<String, Long> stageExecutionTimings = new ConcurrentHashMap<>();

    /** 预加载回调 */
    @Nullable
    protected PreloadCallback2 preloadCallback;

    /** 主线程Handler用于同步主线程阶段 */
    private final Handler mainHandler;

    // == 时间测量相关 == //

    /** 累计执行时间 */
    private volatile long accumulatedExecutionTime = 0;

    /** 当前执行开始时间(用于计算单次执行时长) */
    private volatile long currentExecutionStartTime = 0;

    /** 暂停开始时间(用于计算暂停时长) */
    private volatile long pauseStartTime = 0;

    /** 累计暂停时间 */
    private volatile long accumulatedPauseTime = 0;

    /** 暂停超时是否已取消 */
    private volatile boolean pauseTimeoutCanceled = false;

    /** 执行超时是否已取消 */
    private volatile boolean executionTimeoutCanceled = false;

    /** onPause回调是否已调用 */
    private volatile boolean onPauseCalled = false;

    /** onCancel回调是否已调用 */
    private volatile boolean onCancelCalled = false;

    /**
     * The Handler is bound to the main Looper, so main-thread stages can be posted from any worker
     * thread. The constructor does not need a Looper on the calling thread.
     */
    public PreloadTask(TaskConfig taskConfig) {
        this.taskConfig = taskConfig;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Cancel takes priority over pause: a canceled task throws at once, while a paused one blocks
     * in checkPausePoint until it is resumed or canceled.
     */
    private void checkTaskState() throws InterruptedException {
        LifecycleState state = lifecycleState.get();
        if (state == LifecycleState.CANCELED) {
            throw new InterruptedException("Task was canceled");
        }
        if (state == LifecycleState.PAUSED) {
            checkPausePoint();
        }
    }

    /** 从当前阶段开始依次执行剩余阶段，阶段之间检查暂停点 */
    private void executeMultiStage(ExecutionContext context, int stageCount) throws InterruptedException {
        // Runs stages from currentStage up to stageCount-1. For example, with stageCount 3
        // starting from 0, stages 0, 1 and 2 run and currentStage ends at 3.
        for (int stage = this.currentStage; stage < stageCount; stage++) {
            checkTaskState();
            boolean runOnMainThread = shouldRunOnMainThread(stage);
            boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
            // A main-thread stage is posted only when the caller is off the main thread. On the
            // main thread it runs inline, because waiting on the latch there would block the very
            // loop that must run the posted stage.
            if (runOnMainThread && !onMainThread) {
                CountDownLatch latch = new CountDownLatch(1);
                AtomicReference<Throwable> error = new AtomicReference<>(null);
                final int stageIndex = stage;
                mainHandler.post(() -> runStageOnMainThread(stageIndex, null, error, latch));
                // Waits at most 10 seconds. On timeout the task is canceled and this run aborts,
                // but the stage already posted is not withdrawn from the main queue.
                if (!latch.await(10L, TimeUnit.SECONDS)) {
                    cancelTask();
                    throw new InterruptedException("stage " + stage + " timeout on main thread");
                }
                // An exception from the main-thread stage is rethrown here wrapped in a
                // RuntimeException, which execute then treats as a failure.
                if (error.get() != null) {
                    throw new RuntimeException("Exception on main thread during stage " + stage, error.get());
                }
            } else {
                // Inline stages record their time under stage_<index>_m or stage_<index>_b
                // depending on the current thread. For example, stage 1 run on a worker is
                // recorded as stage_1_b.
                long startTime = SystemClock.elapsedRealtime();
                executeTaskForStage(stage, null);
                long cost = SystemClock.elapsedRealtime() - startTime;
                String suffix = onMainThread ? "_m" : "_b";
                stageExecutionTimings.put("stage_" + stage + suffix, cost);
            }
            // currentStage advances only after a stage completes, so getCurrentStage counts the
            // stages already finished.
            this.currentStage = stage + 1;
            // No pause point follows the last stage. A pause requested during it is not waited on,
            // and execute goes straight on to set FINISHED.
            if (stage < stageCount - 1) {
                checkPausePoint();
            }
        }
    }

    /**
     * Asks PreloadManager for a handle on every call, and only when a TaskConfig is set. With no
     * config, the lifecycle hooks skip the handle.
     */
    private TaskHandle getService() {
        if (taskConfig != null) {
            return PreloadManager.getTaskHandle();
        }
        return null;
    }

    /**
     * Runs on the main thread. The finally block records timing and counts down the latch whether
     * or not the stage throws, so the waiting worker is released either way.
     */
    private void runStageOnMainThread(
            int stage, ExecutionContext context, AtomicReference<Throwable> error, CountDownLatch latch) {
        long startTime = SystemClock.elapsedRealtime();
        try {
            executeTaskForStage(stage, null);
        } catch (Throwable t) {
            error.set(t);
        } finally {
            long cost = SystemClock.elapsedRealtime() - startTime;
            stageExecutionTimings.put("stage_" + stage + "_m", cost);
            latch.countDown();
        }
    }

    /**
     * Adds the open execution span to accumulatedExecutionTime and clears the start mark. A start
     * of 0 means no span is open, so repeated calls add nothing.
     */
    private void pauseExecutionTiming() {
        if (currentExecutionStartTime > 0L) {
            long elapsed = SystemClock.elapsedRealtime() - currentExecutionStartTime;
            accumulatedExecutionTime += elapsed;
            currentExecutionStartTime = 0L;
        }
    }

    /**
     * Same accumulation as pauseExecutionTiming; execute calls it from its finally block.
     */
    private void stopExecutionTiming() {
        if (currentExecutionStartTime > 0L) {
            long elapsed = SystemClock.elapsedRealtime() - currentExecutionStartTime;
            accumulatedExecutionTime += elapsed;
            currentExecutionStartTime = 0L;
        }
    }

    /**
     * Closes an open pause span. execute also calls it in its finally block, so a task canceled
     * while paused still has its pause time counted.
     */
    private void stopPauseTiming() {
        if (pauseStartTime > 0L) {
            long elapsed = SystemClock.elapsedRealtime() - pauseStartTime;
            accumulatedPauseTime += elapsed;
            pauseStartTime = 0L;
        }
    }

    /**
     * Retries compareAndSet so that a concurrent pause or resume between the read and the write
     * cannot lose the cancel. FINISHED and CANCELED are left unchanged.
     */
    public final void cancelTask() {
        LifecycleState state = lifecycleState.get();
        while (state != LifecycleState.FINISHED && state != LifecycleState.CANCELED
                && !lifecycleState.compareAndSet(state, LifecycleState.CANCELED)) {
            state = lifecycleState.get();
        }
        // Here state is the value the successful CAS replaced, so waiters in checkPausePoint are
        // notified only when this call made the transition. They then see CANCELED and throw.
        if (state != LifecycleState.FINISHED && state != LifecycleState.CANCELED) {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /** 暂停点：处于暂停状态时阻塞，直到恢复或取消 */
    protected final void checkPausePoint() throws InterruptedException {
        if (checkExecutionTimeout() || checkPauseTimeout()) {
            throw new InterruptedException("Task timeout");
        }
        if (lifecycleState.get() == LifecycleState.PAUSED) {
            // onPauseCalled makes onPause fire once per pause, even if the pause point is reached
            // again while still paused.
            if (!onPauseCalled) {
                onPauseCalled = true;
                onPause();
            }
            long waitTimeoutMs = getWaitTimeoutMs();
            // The state is checked again under the monitor before waiting, and resumeTask and
            // cancelTask notify under the same monitor, so a change between the loop test and wait
            // is not missed. The loop also absorbs spurious wakeups.
            while (lifecycleState.get() == LifecycleState.PAUSED) {
                synchronized (this) {
                    if (lifecycleState.get() != LifecycleState.PAUSED) {
                        break;
                    }
                    if (waitTimeoutMs > 0L) {
                        // getWaitTimeoutMs returns 0, so the untimed wait below is used and only a
                        // notify ends it.
                        wait(waitTimeoutMs);
                    } else {
                        wait();
                    }
                }
                if (waitTimeoutMs > 0L && checkPauseTimeout()) {
                    throw new InterruptedException("Task pause timeout");
                }
            }
            // onResume fires only when the task came back as RUNNING. A cancel while paused skips
            // it, reaches the throw below, and leaves onPauseCalled set until a reset.
            if (onPauseCalled && lifecycleState.get() == LifecycleState.RUNNING) {
                onPauseCalled = false;
                onResume();
            }
        }
        if (lifecycleState.get() == LifecycleState.CANCELED) {
            throw new InterruptedException("Task was canceled");
        }
    }

    /**
     * Only a PENDING task runs. A call in any other state returns at once, and
     * resetForNextExecution is needed to run the task again.
     */
    public final void execute(ExecutionContext context) {
        if (!lifecycleState.compareAndSet(LifecycleState.PENDING, LifecycleState.RUNNING)) {
            return;
        }
        try {
            startExecutionTiming();
            // The context argument is not forwarded; stages receive null.
            executeMultiStage(null, getTaskStageCount());
            lifecycleState.set(LifecycleState.FINISHED);
        } catch (InterruptedException e) {
            // The interrupt from a cancel, including a main-thread stage timeout, is swallowed
            // here. onCancel runs at most once per run, and only if the state is CANCELED.
            if (lifecycleState.get() == LifecycleState.CANCELED && !onCancelCalled) {
                onCancelCalled = true;
                onCancel();
            }
        } catch (Throwable t) {
            // Any other failure marks the task FINISHED before rethrowing, so it cannot be
            // executed again without a reset.
            lifecycleState.set(LifecycleState.FINISHED);
            throw t;
        } finally {
            // Open timing spans are closed on every exit so the time getters stop growing.
            stopExecutionTiming();
            stopPauseTiming();
        }
    }

    /**
     * Adds the live span while one is open. For example, 200 ms already accumulated plus a span
     * started 50 ms ago gives 250.
     */
    public final long getAccumulatedExecutionTime() {
        long accumulated = this.accumulatedExecutionTime;
        return currentExecutionStartTime > 0L
                ? accumulated + (SystemClock.elapsedRealtime() - currentExecutionStartTime)
                : accumulated;
    }

    /**
     * Same as the execution-time getter, but for pause time: the live pause span is added while
     * the task is paused.
     */
    public final long getAccumulatedPauseTime() {
        long accumulated = this.accumulatedPauseTime;
        return pauseStartTime > 0L
                ? accumulated + (SystemClock.elapsedRealtime() - pauseStartTime)
                : accumulated;
    }

    /**
     * Falls back to OTHER when there is no config or PreloadManager returns no handle.
     */
    public TaskHandle.ServiceType getServiceType() {
        if (taskConfig != null) {
            TaskHandle handle = PreloadManager.getTaskHandle();
            if (handle != null) {
                return handle.getServiceType();
            }
        }
        return TaskHandle.ServiceType.OTHER;
    }

    /**
     * The execution-timeout reason takes precedence when both flags are set.
     */
    public final String getTimeoutCancelReason() {
        if (executionTimeoutCanceled) {
            return "execution_timeout";
        }
        if (pauseTimeoutCanceled) {
            return "pause_timeout";
        }
        return null;
    }

    protected void onCancel() {
        TaskHandle service = getService();
        if (service != null) {
            service.onCancel();
        }
    }

    /**
     * Subclasses that override onPause should call super. Otherwise pause time is not measured and
     * the execution span keeps running through the pause.
     */
    protected void onPause() {
        pauseExecutionTiming();
        startPauseTiming();
        TaskHandle service = getService();
        if (service != null) {
            service.onPause();
        }
    }

    /**
     * Mirrors onPause in reverse: the pause span is closed first, then a new execution span is
     * opened.
     */
    protected void onResume() {
        stopPauseTiming();
        resumeExecutionTiming();
        TaskHandle service = getService();
        if (service != null) {
            service.onResume();
        }
    }

    /**
     * Clears the state, stage and all timing so that execute can run again from stage 0. The
     * TaskConfig, callback and static condition result are kept. The state is forced to PENDING
     * without any check, so call this only after execute has returned.
     */
    public final void resetForNextExecution() {
        lifecycleState.set(LifecycleState.PENDING);
        currentStage = 0;
        accumulatedExecutionTime = 0L;
        currentExecutionStartTime = 0L;
        pauseStartTime = 0L;
        accumulatedPauseTime = 0L;
        pauseTimeoutCanceled = false;
        executionTimeoutCanceled = false;
        stageExecutionTimings.clear();
        onPauseCalled = false;
        onCancelCalled = false;
    }

    /**
     * Only a PAUSED task resumes; notifyAll wakes the worker blocked in checkPausePoint.
     */
    public final void resumeTask() {
        if (lifecycleState.compareAndSet(LifecycleState.PAUSED, LifecycleState.RUNNING)) {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    private long getWaitTimeoutMs() {
        return 0L;
    }

    private void resumeExecutionTiming() {
        currentExecutionStartTime = SystemClock.elapsedRealtime();
    }

    private void startExecutionTiming() {
        currentExecutionStartTime = SystemClock.elapsedRealtime();
    }

    private void startPauseTiming() {
        pauseStartTime = SystemClock.elapsedRealtime();
    }

    public final boolean checkExecutionTimeout() {
        return false;
    }

    public final boolean checkPauseTimeout() {
        return false;
    }

    /**
     * Receives stage indices from 0 to getTaskStageCount()-1. In the shown callers the context is
     * always null.
     */
    protected abstract void executeTaskForStage(int stageIndex, @Nullable ExecutionContext context);

    public Placeholder getCondition() {
        return null;
    }

    /** 获取任务阶段总数，默认为1 */
    public int getTaskStageCount() {
        return 1;
    }

    public abstract String getTaskId();

    /**
     * 获取是否强制执行任务
     *
     * @return true表示强制执行，false表示不强制执行
     */
    public boolean isForce() {
        return false;
    }

    /**
     * The default thread choice, applied to every stage unless shouldRunOnMainThread(int) is
     * overridden.
     */
    public abstract boolean shouldRunOnMainThread();

    /**
     * 获取指定阶段是否在主线程执行 - 根据阶段返回对应的执行线程 默认实现：统一返回
     * shouldRunOnMainThread()的结果
     *
     * @param stageIndex 阶段索引
     * @return 该阶段是否主线程执行
     */
    public boolean shouldRunOnMainThread(int stageIndex) {
        // 默认实现：统一返回 shouldRunOnMainThread() 的结果
        return shouldRunOnMainThread();
    }

    /**
     * 获取当前阶段的索引
     *
     * @return 当前阶段索引
     */
    public final int getCurrentStage() {
        return currentStage;
    }

    /**
     * 获取执行策略 - 子类可以重写
     *
     * @return 执行策略，默认为RUN_ONCE
     */
    public ExecutionPolicy getExecutionPolicy() {
        // TaskConfig always sets RUN_ONCE, so this returns RUN_ONCE unless a subclass overrides
        // it.
        return taskConfig != null ? taskConfig.getExecutionPolicy2() : ExecutionPolicy.RUN_ONCE;
    }

    /**
     * 获取生命周期状态
     *
     * @return 当前生命周期状态
     */
    public final LifecycleState getLifecycleState() {
        return lifecycleState.get();
    }

    /**
     * 获取通用参数
     *
     * @return 参数映射
     */
    public Map<String, Object> getParams() {
        // Returns an empty map when there is no config. Otherwise it returns the config's own map,
        // which is null if the builder never set params.
        return taskConfig != null ? taskConfig.getParams2() : Collections.emptyMap();
    }

    /**
     * 获取预加载回调
     *
     * @return 预加载回调
     */
    @Nullable
    public PreloadCallback2 getPreloadCallback() {
        return preloadCallback;
    }

    /**
     * 获取服务ID - 子类可以重写以提供自定义ID
     *
     * @return 服务ID
     */
    public String getServiceId() {
        return null;
    }

    /**
     * 获取阶段执行时间统计（包含主线程和后台线程执行时间）
     *
     * @return 阶段执行时间统计
     */
    public Map<String, Long> getStageExecutionTimings() {
        // Returns the live concurrent map, so callers see later stage entries and the clearing
        // done by a reset.
        return stageExecutionTimings;
    }

    /**
     * 获取静态条件检查结果
     *
     * @return 静态条件检查结果，null表示未检查
     */
    @Nullable
    public Boolean getStaticConditionsResult() {
        return staticConditionsResult;
    }

    /**
     * 获取任务配置
     *
     * @return 任务配置
     */
    public TaskConfig getTaskConfig() {
        return taskConfig;
    }

    /**
     * 获取触发器配置
     *
     * @return 触发器
     */
    public Trigger getTrigger() {
        return taskConfig != null ? taskConfig.getTrigger2() : null;
    }

    /**
     * 判断任务是否已完成
     *
     * @return true已完成，false未完成
     */
    public final boolean isFinished() {
        return lifecycleState.get() == LifecycleState.FINISHED;
    }

    /**
     * 判断任务是否已暂停
     *
     * @return true已暂停，false未暂停
     */
    public final boolean isPaused() {
        return lifecycleState.get() == LifecycleState.PAUSED;
    }

    /**
     * 判断任务是否正在运行
     *
     * @return true正在运行，false未运行
     */
    public final boolean isRunning() {
        return lifecycleState.get() == LifecycleState.RUNNING;
    }

    /**
     * Only a RUNNING task can be paused. The pause takes effect at the next pause point: between
     * stages, or wherever a stage itself calls checkPausePoint.
     */
    public final void pauseTask() {
        lifecycleState.compareAndSet(LifecycleState.RUNNING, LifecycleState.PAUSED);
    }

    /** 任务执行策略 */
    public enum ExecutionPolicy {
        /** 仅执行一次 - 默认方式 */
        RUN_ONCE,
        /** 循环执行 */
        RUN_REPEATEDLY
    }

    /** 生命周期管理 */
    public enum LifecycleState {
        /** 初始状态 - 等待执行 */
        PENDING,
        /** 运行中状态 - 正在执行任务 */
        RUNNING,
        /** 暂停状态 - 任务暂停等待恢复 */
        PAUSED,
        /** 已取消状态 - 任务被取消 */
        CANCELED,
        /** 完成状态 - 任务执行完成 */
        FINISHED
    }

    /**
     * 设置预加载回调
     *
     * @param preloadCallback 预加载回调
     */
    public void setPreloadCallback(PreloadCallback2 preloadCallback) {
        this.preloadCallback = preloadCallback;
    }

    /**
     * 设置静态条件检查结果
     *
     * @param result 检查结果
     */
    public void setStaticConditionsResult(Boolean result) {
        this.staticConditionsResult = result;
    }

    /**
     * 设置任务配置
     *
     * @param taskConfig 任务配置
     */
    public void setTaskConfig(TaskConfig taskConfig) {
        this.taskConfig = taskConfig;
    }

    public final void setTimeoutConfig(TimeoutConfig timeoutConfig) {
    }

    /** 超时配置 */
    public static final class TimeoutConfig {}

    /**
     * Holder built through TaskConfigBuilder. The builder's params map and trigger are stored by
     * reference, not copied.
     */
    public static final class TaskConfig {

        private final Map<String, Object> params;

        /** 任务触发器 */
        private final Trigger trigger;

        @NonNull
        private final ExecutionPolicy executionPolicy;

        /**
         * A null builder fails immediately with NullPointerException.
         */
        TaskConfig(TaskConfigBuilder builder) {
            Objects.requireNonNull(builder);
            this.params = builder.params;
            this.trigger = builder.trigger;
            this.executionPolicy = ExecutionPolicy.RUN_ONCE; // 默认值，Builder中无此字段
        }

        @NonNull
        public ExecutionPolicy getExecutionPolicy2() {
            return executionPolicy;
        }

        public Map<String, Object> getParams2() {
            return params;
        }

        public Trigger getTrigger2() {
            return trigger;
        }

        // 静态内部类Builder - 用于构建Config
        public static final class TaskConfigBuilder {
            @Nullable
            private Map<String, Object> params;

            @Nullable
            private Trigger trigger;

            @NonNull
            public TaskConfig build() {
                // Each build makes a new TaskConfig from the builder's current fields, so one
                // builder can produce several configs.
                return new TaskConfig(this);
            }

            @NonNull
            public TaskConfigBuilder withParams(@Nullable Map<String, Object> params) {
                this.params = params;
                return this;
            }

            @NonNull
            public TaskConfigBuilder withTrigger(@Nullable Trigger trigger) {
                this.trigger = trigger;
                return this;
            }
        }
    }
}
