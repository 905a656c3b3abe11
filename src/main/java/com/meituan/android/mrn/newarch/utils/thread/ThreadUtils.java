/*
 * Runs tasks on one shared executor that submit creates on first use; shutDownNow stops it and
 * clears the field so a later submit builds a new one, and both methods lock the class.
 */
package com.meituan.android.mrn.newarch.utils.thread;

import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ThreadUtils {

    private static ExecutorService executors;

    public synchronized static void submit(Runnable task) {
        if (executors == null) {
            executors = Jarvis.newCachedThreadPool("RN");
        }
        executors.submit(task);
    }

    public synchronized static List<Runnable> shutDownNow() {
        if (executors == null) {
            // Returns null, not an empty list, when no pool exists.
            return null;
        }
        List<Runnable> tasks = executors.shutdownNow();
        executors = null;
        return tasks;
    }
}
