/*
 * Gathers launch task classes in a static registry. A single register() call turns each into an
 * instance, drops those not meant for the current process, and hands the rest to Aurora wrapped in
 * an adapter. Replacements and ids must be set before register() to affect instances and names;
 * dependency names are looked up later, when the scheduler asks. Every public method locks the
 * class.
 */
package com.meituan.mark.baseline;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.aurora.AuroraTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the launch task classes and registers them with Aurora: one instance of each class
 * (or its replacement), filtered by the current process, named by its task id.
 */
public final class MarkLauncher {

    /**
     * Insertion-ordered and duplicate-free, so tasks are built and handed over in the order first
     * added. Adding a class twice has no effect.
     */
    private static final Set<Class<? extends MarkTask>> TASKS = new LinkedHashSet<>();
    private static final Map<Class<? extends MarkTask>, MarkTask> REPLACEMENTS = new HashMap<>();
    private static final Map<Class<? extends MarkTask>, String> TASK_IDS = new HashMap<>();
    /**
     * Set before any task is built, so if one constructor fails, later calls still return at once
     * and nothing is retried.
     */
    private static boolean sRegistered;

    private MarkLauncher() {
    }

    @SafeVarargs
    public static synchronized void addTasks(Class<? extends MarkTask>... tasks) {
        if (tasks == null) {
            return;
        }
        for (Class<? extends MarkTask> task : tasks) {
            if (task != null) {
                TASKS.add(task);
            }
        }
    }

    /**
     * Runs the given instance in place of a new instance of the class.
     */
    public static synchronized void replace(Class<? extends MarkTask> task, MarkTask replacement) {
        if (task != null && replacement != null) {
            REPLACEMENTS.put(task, replacement);
        }
    }

    /**
     * The name under which the task is scheduled; the class name when none is set.
     */
    public static synchronized void setTaskId(Class<? extends MarkTask> task, String taskId) {
        // Empty or null ids are ignored, leaving the class name in use.
        if (task != null && !TextUtils.isEmpty(taskId)) {
            TASK_IDS.put(task, taskId);
        }
    }

    static synchronized String taskId(Class<? extends MarkTask> task) {
        String id = TASK_IDS.get(task);
        // Dependencies are named through this same lookup, so a task and those depending on it
        // agree on its name, as long as the id is set before the scheduler reads them.
        return id != null ? id : task.getName();
    }

    /**
     * Hands the added tasks that belong to this process to Aurora, once.
     */
    public static synchronized void register() {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        Application application = Aurora.getApplication();
        String processName = currentProcessName(application);
        String packageName = application == null ? "" : application.getPackageName();
        for (Class<? extends MarkTask> type : TASKS) {
            MarkTask task = REPLACEMENTS.get(type);
            try {
                if (task == null) {
                    // Needs an accessible no-argument constructor. The instance is created even
                    // when the process filter below then drops it.
                    task = type.newInstance();
                }
            } catch (Exception e) {
                throw new IllegalStateException("MarkLauncher: cannot create " + type.getName(), e);
            }
            if (!runsInProcess(task, processName, packageName)) {
                continue;
            }
            Aurora.getInstance().addTask(task.opportunity(), new MarkAuroraTask(taskId(type), task));
        }
    }

    static boolean runsInProcess(MarkTask task, String processName, String packageName) {
        // A process name that could not be found counts as the main process.
        boolean main = processName == null || processName.equals(packageName);
        if (!task.supportMultipleProcess()) {
            return main;
        }
        String[] processes = task.specifiedProcesses();
        if (processes == null) {
            return true;
        }
        for (String p : processes) {
            // A suffix matches with or without its leading colon: for package "app.pkg", both
            // ":push" and "push" match process "app.pkg:push". "main" matches only when the
            // process name equals the package name or is unknown.
            if ("main".equals(p) ? main : processName != null
                    && processName.equals(packageName + ":" + (p.startsWith(":") ? p.substring(1) : p))) {
                return true;
            }
        }
        return false;
    }

    private static String currentProcessName(Application application) {
        // From API 28 the static Application.getProcessName() is used. Before that, the running
        // processes are searched for this pid, and null is returned when none matches or no
        // Application is available.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (application != null) {
            android.app.ActivityManager am = (android.app.ActivityManager)
                    application.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningAppProcessInfo> list =
                    am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    private static final class MarkAuroraTask extends AuroraTask {
        private final MarkTask task;

        MarkAuroraTask(String name, MarkTask task) {
            // Priority is read once here, so a task whose priority() changes later keeps its first
            // value.
            super(name, task.priority());
            this.task = task;
        }

        @Override
        public void execute(Application application) {
            task.execute(application);
        }

        @Override
        public boolean isAsyncTask() {
            return task.isAsyncTask();
        }

        @Override
        public boolean isAnchors() {
            return task.isAnchors();
        }

        @Override
        public List<String> beforeTaskNames() {
            List<Class<? extends MarkTask>> dependencies = task.taskDependencies();
            if (dependencies == null) {
                return null;
            }
            List<String> names = new ArrayList<>(dependencies.size());
            for (Class<? extends MarkTask> dependency : dependencies) {
                names.add(taskId(dependency));
            }
            return names;
        }
    }
}
