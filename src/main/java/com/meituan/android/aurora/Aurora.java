package com.meituan.android.aurora;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the registered launch tasks by phase. Phases -2 and -1 are started by the app; when -1
 * has run, phase 2 follows at the next idle of the main thread and phase 5 at the idle after that.
 * A started phase first starts the lower phases not yet run. Within a phase, anchors run first,
 * then higher priority first, then in the order of registration; the tasks a task names in
 * beforeTaskNames run before it, whatever their phase. Each task runs once; async tasks run on a
 * background thread. A failing task is logged and does not stop the others.
 */
public final class Aurora {

    private static final String TAG = "Aurora";
    private static final Aurora INSTANCE = new Aurora();
    private static volatile Application sApplication;

    private final Map<Integer, List<AuroraTask>> phases = new TreeMap<>();
    private final Map<String, AuroraTask> tasksByName = new HashMap<>();
    private final Set<String> startedTasks = Collections.synchronizedSet(new HashSet<String>());
    private final Set<Integer> startedPhases = new HashSet<>();
    private final Map<String, Throwable> failures = Collections.synchronizedMap(new HashMap<String, Throwable>());
    private final Map<String, Future<?>> asyncRuns = Collections.synchronizedMap(new HashMap<String, Future<?>>());
    private ExecutorService asyncExecutor;

    private Aurora() {
    }

    public static Aurora getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return sApplication != null ? sApplication : AuroraApplication.getInstance();
    }

    static void attach(Application application) {
        sApplication = application;
    }

    /**
     * Registers a task for a phase; a second task under the same name is ignored.
     */
    public synchronized void addTask(int phase, AuroraTask task) {
        if (task == null || tasksByName.containsKey(task.getTaskName())) {
            return;
        }
        tasksByName.put(task.getTaskName(), task);
        List<AuroraTask> list = phases.get(phase);
        if (list == null) {
            phases.put(phase, list = new ArrayList<>());
        }
        list.add(task);
    }

    /**
     * Runs the tasks of the phase, once per phase.
     */
    public void start(int phase) {
        List<Integer> toRun = new ArrayList<>();
        synchronized (this) {
            for (Integer p : phases.keySet()) {
                if (p < phase && startedPhases.add(p)) {
                    toRun.add(p);
                }
            }
            if (startedPhases.add(phase)) {
                toRun.add(phase);
            }
        }
        for (Integer p : toRun) {
            runPhase(p);
        }
        if (phase == -1 && toRun.contains(-1)) {
            startWhenIdle(2);
        } else if (phase == 2 && toRun.contains(2)) {
            startWhenIdle(5);
        }
    }

    public boolean isTaskStarted(String taskName) {
        return startedTasks.contains(taskName);
    }

    /**
     * The error a finished task threw, or null.
     */
    public Throwable getTaskFailure(String taskName) {
        return failures.get(taskName);
    }

    private void runPhase(int phase) {
        List<AuroraTask> tasks;
        synchronized (this) {
            List<AuroraTask> list = phases.get(phase);
            tasks = list == null ? new ArrayList<AuroraTask>() : new ArrayList<>(list);
        }
        // 稳定排序：锚点任务在前，其次按优先级从高到低，同级保持注册顺序
        Collections.sort(tasks, new Comparator<AuroraTask>() {
            @Override
            public int compare(AuroraTask a, AuroraTask b) {
                if (a.isAnchors() != b.isAnchors()) {
                    return a.isAnchors() ? -1 : 1;
                }
                return Integer.compare(b.getPriority(), a.getPriority());
            }
        });
        for (AuroraTask task : tasks) {
            runTask(task, new HashSet<String>());
        }
    }

    private void runTask(final AuroraTask task, Set<String> path) {
        String name = task.getTaskName();
        if (startedTasks.contains(name)) {
            return;
        }
        if (!path.add(name)) {
            throw new IllegalStateException("Aurora: dependency cycle at " + name + " " + path);
        }
        List<String> before = task.beforeTaskNames();
        if (before != null) {
            for (String dependency : before) {
                AuroraTask d;
                synchronized (this) {
                    d = tasksByName.get(dependency);
                }
                if (d != null) {
                    runTask(d, path);
                }
            }
        }
        path.remove(name);
        if (!startedTasks.add(name)) {
            return;
        }
        if (task.isAsyncTask()) {
            asyncRuns.put(name, asyncExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    execute(task);
                }
            }));
        } else {
            awaitAsync(before);
            execute(task);
        }
    }

    private void awaitAsync(List<String> names) {
        if (names == null) {
            return;
        }
        for (String n : names) {
            Future<?> f = asyncRuns.get(n);
            if (f == null) {
                continue;
            }
            try {
                f.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException ignored) {
            }
        }
    }

    private void execute(AuroraTask task) {
        try {
            task.execute(getApplication());
        } catch (Throwable t) {
            failures.put(task.getTaskName(), t);
            Log.e(TAG, "launch task " + task.getTaskName() + " failed", t);
        }
    }

    private synchronized ExecutorService asyncExecutor() {
        if (asyncExecutor == null) {
            asyncExecutor = Executors.newSingleThreadExecutor();
        }
        return asyncExecutor;
    }

    private void startWhenIdle(final int phase) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(() -> {
                    start(phase);
                    return false;
                });
            }
        });
    }
}
