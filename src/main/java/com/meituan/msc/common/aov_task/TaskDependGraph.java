/*
 * Stores a dependency graph as a map from each task to the list of tasks it waits on. A task may
 * only be added after its dependencies, and only once, which keeps the map acyclic. getSubGraph
 * walks the map breadth-first to extract the closure of one task. The readers expose the key set
 * or a read-only view of the map.
 */
package com.meituan.msc.common.aov_task;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.utils.NonNullConcurrentHashMap;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 任务依赖关系图，有向无环图
 */
final class TaskDependGraph {

    /**
     * 键：任务；值：其所依赖的任务列表
     */
    private final NonNullConcurrentHashMap<AsyncTask2<?>, List<AsyncTask2<?>>> dependencies;

    public TaskDependGraph() {
        dependencies = new NonNullConcurrentHashMap<>();
    }

    /**
     * 将任务与其所依赖的任务列表添加到任务图，同一任务不允许重复添加
     *
     * @param task        任务
     * @param dependTasks 该任务所依赖的任务
     */
    private void putTask(@NonNull AsyncTask2<?> task, List<AsyncTask2<?>> dependTasks) {
        // Rejecting repeats keeps a task's dependency list fixed once it is set.
        if (dependencies.containsKey(task)) {
            throw new IllegalStateException("Multiple additions are prohibited");
        }
        dependencies.put(task, dependTasks);
    }

    /**
     * Example: addTask(B, A) throws unless A was already added, while addTask(A) with no
     * dependencies stores an empty list. The varargs array is copied into an ArrayList, so later
     * changes to the caller's array do not alter the graph.
     */
    public final void addTask(@NonNull AsyncTask2<?> task, AsyncTask2<?>... dependTask) {
        for (AsyncTask2<?> dependendTask : dependTask) {
            if (!dependencies.containsKey(dependendTask)) {
                final IllegalStateException illegalStateException = new IllegalStateException(String.format("Please add %s first, then add %s", dependendTask, task));
                MSCLogger.i("TaskExecuteDependGraph", illegalStateException, "addTask");
                throw illegalStateException;
            }
        }
        List<AsyncTask2<?>> blockingTasks = new ArrayList<>(Arrays.asList(dependTask));
        putTask(task, blockingTasks);
    }

    @NonNull
    public final Collection<AsyncTask2<?>> getDependencies(@NonNull AsyncTask2<?> task) {
        // An unknown task yields an empty list rather than null.
        Collection<AsyncTask2<?>> blockingTask = dependencies.get(task);
        //noinspection ConstantConditions
        return blockingTask == null ? Collections.emptyList() : blockingTask;
    }

    /**
     * 获取某个任务的子图
     *
     * @param task 子图的根任务
     * @return 任务依赖图
     */
    public final TaskDependGraph getSubGraph(AsyncTask2<?> task) {
        if (task == null) {
            return this;
        }
        TaskDependGraph subGraph = new TaskDependGraph();
        Queue<AsyncTask2<?>> queue = new ArrayDeque<>();
        queue.add(task);
        while (!queue.isEmpty()) {
            AsyncTask2<?> next = queue.poll();
            // Skipping tasks already in the subgraph visits shared dependencies once and keeps
            // putTask from throwing on a repeat. For example, with A->B, A->C, B->D and C->D, the
            // walk adds D only once.
            if (next != null && !subGraph.dependencies.containsKey(next)) {
                List<AsyncTask2<?>> blockingTask = dependencies.get(next);
                subGraph.putTask(next, blockingTask);
                if (blockingTask != null) {
                    queue.addAll(blockingTask);
                }
            }
        }
        return subGraph;
    }

    public final Collection<AsyncTask2<?>> getTasks() {
        return dependencies.keySet();
    }

    /**
     * 获取依赖关系图（只读）
     *
     * @return 依赖关系图
     */
    final Map<AsyncTask2<?>, List<AsyncTask2<?>>> getDependencyMap() {
        return Collections.unmodifiableMap(dependencies);
    }
}
