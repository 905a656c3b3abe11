/*
 * Schedules a dependency graph of AsyncTask2 instances on a supplied Executor. addTask registers a
 * task as PENDING. executeTasks marks the run started, picks the targets and calls
 * scheduleReadyTasks, which submits each PENDING needed task whose direct dependencies have all
 * succeeded. Every finished task records its status and result and then calls scheduleReadyTasks
 * again, so the graph advances one completion at a time until every needed task has succeeded and
 * the completion future resolves with this object. The first failure is stored in targetState and
 * stops further submissions.
 */
package com.meituan.msc.common.aov_task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.exception.DuplicateTaskException;
import com.meituan.msc.common.aov_task.exception.NonexistentTaskException;
import com.meituan.msc.common.aov_task.exception.TaskExecutionException;
import com.meituan.msc.common.aov_task.exception.TaskNotFoundException;
import com.meituan.msc.common.aov_task.exception.UnfinishedTaskException;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 任务调度器：持有任务依赖图，按依赖顺序执行目标任务及其依赖，记录每个任务的状态与结果。
 * 一个任务在其所有依赖都成功后才会被提交到执行器；任一任务失败则整个调度失败，
 * 完成 Future 以 {@link TaskExecutionException} 结束并回调 {@link ExecuteErrorCallback}。
 */
public class TaskGraphNode {
    /**
     * ConcurrentHashMap rejects null values, so a null task result is stored as this marker and
     * turned back into null by getTaskResult.
     */
    private static final Object NULL_RESULT = new Object();

    private final String tag = "TaskGraphNode@" + Integer.toHexString(hashCode());
    private final TaskDependGraph graph = new TaskDependGraph();
    private final ExecuteTargetState targetState = new ExecuteTargetState(graph);
    /**
     * A task has an entry here exactly when addTask registered it; getStatus reports a missing
     * entry as NOT_EXIST.
     */
    private final Map<AsyncTask2<?>, ExecuteStatus> statuses = new ConcurrentHashMap<>();
    private final Map<AsyncTask2<?>, Object> results = new ConcurrentHashMap<>();
    private final Executor executor;
    private volatile ExecuteErrorCallback errorCallback;
    private volatile TaskListener taskListener;
    private volatile boolean started;

    public TaskGraphNode(@NonNull Executor executor) {
        this.executor = executor;
    }

    public final void setErrorCallback(ExecuteErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public final void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public final TaskListener getTaskListener() {
        return taskListener;
    }

    /** 加入任务，其依赖须已加入 */
    public final void addTask(@NonNull AsyncTask2<?> task, AsyncTask2<?>... dependTasks) {
        graph.addTask(task, dependTasks);
        statuses.put(task, ExecuteStatus.PENDING);
    }

    /**
     * 执行目标任务（空数组表示全部任务）及其依赖
     *
     * @return 全部完成时以本调度器完成的 Future
     */
    public final Node<TaskGraphNode> executeTasks(AsyncTask2<?>... targets) {
        started = true;
        targetState.setTargetTasks(targets);
        // The future is fetched before scheduling because scheduling can complete or fail it at
        // once, for example when an inline executor runs every task during this call.
        Node<TaskGraphNode> future = targetState.getCompletionFuture();
        scheduleReadyTasks();
        return future;
    }

    public final boolean isStarted() {
        return started;
    }

    public final ExecuteStatus getStatus(AsyncTask2<?> task) {
        ExecuteStatus status = statuses.get(task);
        return status != null ? status : ExecuteStatus.NOT_EXIST;
    }

    /** 整体状态：未开始、执行中、成功或失败 */
    public final ExecuteStatus getStatus() {
        if (!started) {
            return ExecuteStatus.PENDING;
        }
        if (targetState.getFailure() != null) {
            return ExecuteStatus.FAILED;
        }
        // Any needed task not yet SUCCEED, including one still PENDING, keeps the whole run
        // RUNNING.
        for (AsyncTask2<?> task : targetState.getAllNeedToExecuteTasks()) {
            if (getStatus(task) != ExecuteStatus.SUCCEED) {
                return ExecuteStatus.RUNNING;
            }
        }
        return ExecuteStatus.SUCCEED;
    }

    /**
     * Synchronized so two tasks finishing together cannot both see the same PENDING task and
     * submit it twice; the switch to RUNNING happens under this lock.
     */
    private synchronized void scheduleReadyTasks() {
        // After the first failure nothing new is submitted, though tasks already running still
        // finish.
        if (targetState.getFailure() != null) {
            return;
        }
        boolean allDone = true;
        for (AsyncTask2<?> task : targetState.getAllNeedToExecuteTasks()) {
            ExecuteStatus status = getStatus(task);
            if (status != ExecuteStatus.SUCCEED) {
                allDone = false;
            }
            if (status != ExecuteStatus.PENDING) {
                continue;
            }
            boolean ready = true;
            // Example: C depends on A and B; with A SUCCEED and B RUNNING, C stays PENDING until
            // B's success calls this method again.
            for (AsyncTask2<?> dep : graph.getDependencies(task)) {
                if (getStatus(dep) != ExecuteStatus.SUCCEED) {
                    ready = false;
                    break;
                }
            }
            if (ready) {
                statuses.put(task, ExecuteStatus.RUNNING);
                executor.execute(TaskRunnable.create(this, task));
            }
        }
        // With no needed tasks this is true at once; completing the future again after the first
        // time leaves it unchanged.
        if (allDone) {
            Node<TaskGraphNode> future = targetState.getCompletionFuture();
            if (future != null) {
                future.complete(this);
            }
        }
    }

    /** 执行单个任务，结束后调度下一批 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    final void executeTask(AsyncTask2 task) {
        Node<?> node;
        try {
            // A non-executable task counts as succeeded with a null result, so its dependents
            // still run.
            if (!task.isExecutable()) {
                onTaskSucceed(task, null);
                return;
            }
            TaskContext context = new TaskContext(this, task);
            task.onPrepare(context);
            node = task.run(context);
        } catch (Throwable t) {
            onTaskFailed(task, t);
            return;
        }
        if (node == null) {
            onTaskSucceed(task, null);
            return;
        }
        ((Node<Object>) (Node<?>) node).onComplete((result, error) -> {
            // This callback runs at once on the executing thread if the node was already complete,
            // otherwise on the thread that completes it.
            if (error != null) {
                onTaskFailed(task, error);
            } else {
                onTaskSucceed(task, result);
            }
        });
    }

    private void onTaskSucceed(AsyncTask2<?> task, Object result) {
        // The result is stored before the status, so a caller that sees SUCCEED also finds the
        // result.
        results.put(task, result == null ? NULL_RESULT : result);
        statuses.put(task, ExecuteStatus.SUCCEED);
        scheduleReadyTasks();
    }

    private void onTaskFailed(AsyncTask2<?> task, Throwable error) {
        // Every failing task is marked FAILED, but only the first failure is kept, logged,
        // reported to the error callback and used to fail the future.
        statuses.put(task, ExecuteStatus.FAILED);
        TaskExecutionException failure = new TaskExecutionException(task, error);
        synchronized (this) {
            if (targetState.getFailure() != null) {
                return;
            }
            targetState.setFailure(failure);
        }
        MSCLogger.error(tag, "task failed:", task, error);
        ExecuteErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onError(error, this);
        }
        Node<TaskGraphNode> future = targetState.getCompletionFuture();
        if (future != null) {
            future.completeExceptionally(failure);
        }
    }

    /** 任务的直接依赖 */
    @NonNull
    public final Collection<AsyncTask2<?>> getDependTasks(AsyncTask2<?> task) {
        return graph.getDependencies(task);
    }

    /**
     * 在任务的全部（含间接）依赖中按类查找
     *
     * @param required 找不到时是否抛出 {@link TaskNotFoundException}
     */
    @Nullable
    public final AsyncTask2 findDependTask(Class<? extends AsyncTask2<?>> clazz, AsyncTask2<?> task, boolean required) {
        AsyncTask2<?> found = null;
        // The task itself is skipped and classes must match exactly, so an instance of a subclass
        // does not count.
        for (AsyncTask2<?> candidate : graph.getSubGraph(task).getTasks()) {
            if (candidate != task && candidate.getClass().equals(clazz)) {
                // A second match of the same class throws DuplicateTaskException instead of
                // picking one.
                if (found != null) {
                    throw new DuplicateTaskException(clazz);
                }
                found = candidate;
            }
        }
        if (found == null && required) {
            throw new TaskNotFoundException(clazz);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final <R> AsyncTask2<R> getDependTaskByClass(Class<? extends AsyncTask2<R>> clazz, AsyncTask2<?> task) {
        // Passes required=true, so a missing task throws TaskNotFoundException instead of
        // returning null.
        return (AsyncTask2<R>) findDependTask((Class<? extends AsyncTask2<?>>) (Class<?>) clazz, task, true);
    }

    /** 已成功任务的结果；任务不在图中或尚未成功时抛出异常 */
    @SuppressWarnings("unchecked")
    public final <T> T getTaskResult(AsyncTask2<T> task) {
        ExecuteStatus status = statuses.get(task);
        if (status == null) {
            throw new NonexistentTaskException(task);
        }
        if (status != ExecuteStatus.SUCCEED) {
            throw new UnfinishedTaskException(task);
        }
        Object result = results.get(task);
        return result == NULL_RESULT ? null : (T) result;
    }

    /** 依赖图的 Graphviz 链接，用于排查 */
    public final String dumpGraph() {
        return new GraphvizExporter(graph).toGraphvizUrl();
    }
}
