/*
 * Holds one scheduling run's target for a task dependency graph: the tasks to reach, the future
 * for their completion, and any failure. The set of tasks to execute is computed lazily as the
 * union of each target's dependency closure. It is cached until setTargetTasks or clearFinalTasks
 * drops it. A null target array yields an empty set, while an empty array selects every task in
 * the graph.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.aov_task.exception.TaskExecutionException;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

final class ExecuteTargetState {

    /**
     * The identity hash in the tag lets log lines from separate state objects be told apart.
     */
    private final String tag = "ExecuteTargetState@" + Integer.toHexString(this.hashCode());

    // 调度目标节点
    private AsyncTask2<?>[] targetTasks = null;
    // 调度目标节点的完成回调
    private Node<TaskGraphNode> completionFuture;
    // 异步调度图
    private final TaskDependGraph graph;
    // 目标节点及所依赖的节点
    private HashSet<AsyncTask2<?>> finalTasks;
    // 调度失败的异常
    private TaskExecutionException failure;

    public ExecuteTargetState(TaskDependGraph graph) {
        this.graph = graph;
    }

    /**
     * Example: for targets {A}, where A depends on B and B on C, the subgraph walk collects {A, B,
     * C}. Targets {A, D} add D's closure to the same set, so shared dependencies appear once.
     */
    private synchronized void rebuildFinalTasks() {
        HashSet<AsyncTask2<?>> finalTasks = new HashSet<>();
        if (targetTasks == null) {
            if (!MSCHornRollbackConfig.isRollbackBuildTaskListLog()) {
                MSCLogger.printLog(tag, "buildAllExecuteTaskList no-op");
            }
        } else if (targetTasks.length == 0) {
            if (!MSCHornRollbackConfig.isRollbackBuildTaskListLog()) {
                MSCLogger.printLog(tag, "buildAllExecuteTaskList", targetTasks.length);
            }
            // An empty target array selects every task in the graph rather than none.
            finalTasks.addAll(graph.getTasks());
        } else {
            MSCLogger.printLog(tag, "buildAllExecuteTaskList", targetTasks.length);
            for (AsyncTask2<?> targetTask : targetTasks) {
                TaskDependGraph subGraph = graph.getSubGraph(targetTask);
                finalTasks.addAll(subGraph.getTasks());
            }
        }
        this.finalTasks = finalTasks;
    }

    /**
     * Returns a fresh set holding the task and every task it transitively depends on, built by the
     * same subgraph walk as rebuildFinalTasks.
     */
    public final Set<AsyncTask2<?>> getDependencyTasks(AsyncTask2<?> task) {
        HashSet<AsyncTask2<?>> dependencyTasks = new HashSet<>();
        TaskDependGraph subGraph = graph.getSubGraph(task);
        dependencyTasks.addAll(subGraph.getTasks());
        return dependencyTasks;
    }

    /**
     * 获取所有需要执行的任务，尚未构建时先构建
     *
     * @return 所有需要执行的任务
     */
    public final synchronized Collection<AsyncTask2<?>> getAllNeedToExecuteTasks() {
        // Rebuilt only on the first call after construction or a reset, and logged once with every
        // task it holds.
        if (finalTasks == null) {
            rebuildFinalTasks();
            if (finalTasks != null) {
                final StringBuilder sb = new StringBuilder().append("getAllNeedToExecuteTasks");
                for (AsyncTask2<?> asyncTask : finalTasks) {
                    sb.append(" ").append(asyncTask);
                }
                MSCLogger.printLog(tag, sb.toString());
            } else {
                MSCLogger.printLog(tag, "getAllNeedToExecuteTasks finalTasks null");
            }
        }
        return finalTasks;
    }

    /**
     * 清除所有需要执行的任务
     */
    public final synchronized void clearFinalTasks() {
        this.finalTasks = null;
    }

    /**
     * The existing completion future is kept while it is still pending, so anyone already holding
     * it keeps the same future; a new one is made only when none exists or the last one is done.
     * Dropping the cached set makes the next getAllNeedToExecuteTasks call recompute it from these
     * targets.
     */
    public final void setTargetTasks(AsyncTask2<?>[] targetTasks) {
        if (completionFuture == null || completionFuture.isDone()) {
            completionFuture = new Node<>();
        }
        this.targetTasks = targetTasks;
        synchronized (this) {
            this.finalTasks = null;
        }
    }

    /**
     * 获取调度流程完成的Future回调
     *
     * @return 调度流程完成的Future回调
     */
    public final Node<TaskGraphNode> getCompletionFuture() {
        return completionFuture;
    }

    /**
     * 获取调度目标任务的副本
     */
    public final synchronized AsyncTask2<?>[] getTargetTasks() {
        // Returning a clone keeps callers from changing the stored array.
        return targetTasks != null ? targetTasks.clone() : null;
    }

    /**
     * 获取执行失败异常
     *
     * @return 失败异常
     */
    public final TaskExecutionException getFailure() {
        return failure;
    }

    /**
     * 设置执行失败异常
     *
     * @param failure 失败异常
     */
    public final void setFailure(TaskExecutionException failure) {
        this.failure = failure;
    }
}
