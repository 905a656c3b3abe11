/*
 * Posts Runnables to the main thread and runs Actions in the background, tracking pending work per
 * tag. postTask wraps each Runnable in a TrackedRunnable and records it in runnableMap before
 * posting; the wrapper removes itself after running. execute makes sure an AsyncActionTask is
 * started on the main thread. The task registers itself in listenerMap before it runs and
 * unregisters when it finishes. Both maps are guarded by the class lock.
 */
package com.sankuai.waimai.irmo.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.foundation.core.exception.ExceptionReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public final class TaskDispatcher {

    /**
     * Marker type used only so that AsyncActionTask instances can be stored in listenerMap.
     */
    private interface Listener {
    }

    /**
     * Maps a tag to the async tasks that have started but not finished. A null tag is a valid
     * HashMap key.
     */
    @NonNull
    private static final HashMap<String, List<Listener>> listenerMap = new HashMap<>();

    /**
     * Maps a tag to posted TrackedRunnables that have not finished running. Emptied lists stay in
     * the map.
     */
    @NonNull
    private static final HashMap<String, List<Runnable>> runnableMap = new HashMap<>();

    public static abstract class Action {

        public abstract void perform();
    }


    static void register(Listener listener, String tag) {
        synchronized (TaskDispatcher.class) {
            List<Listener> list = listenerMap.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                listenerMap.put(tag, list);
            }
            list.add(listener);
        }
    }

    static void unregister(Listener listener, String tag) {
        synchronized (TaskDispatcher.class) {
            List<Listener> list = listenerMap.get(tag);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    static void removeRunnable(Runnable runnable, String tag) {
        synchronized (TaskDispatcher.class) {
            List<Runnable> list = runnableMap.get(tag);
            if (list != null) {
                list.remove(runnable);
            }
        }
    }

    /**
     * 在主线程上直接执行，否则投递到主线程执行
     */
    public static void execute(@NonNull Action action) {
        // On the main thread the wrapper runs at once, so the AsyncTask is started there. From
        // other threads it is posted to the main looper, which keeps executeOnExecutor on the UI
        // thread as AsyncTask requires.
        Runnable task = new CheckAudioTask(action);
        boolean isInMainThread = (Looper.myLooper() == Looper.getMainLooper());
        if (isInMainThread) {
            try {
                task.run();
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }
        } else {
            TaskDispatcher.postTask(task, "check_has_audio");
        }
    }


    public static void postTask(@NonNull Runnable runnable, @Nullable String tag) {
        // The wrapper is recorded before it is posted, so the entry already exists when the
        // wrapper removes itself after running.
        Runnable trackedRunnable = new TrackedRunnable(runnable, tag);
        synchronized (TaskDispatcher.class) {
            List<Runnable> list = runnableMap.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                runnableMap.put(tag, list);
            }
            list.add(trackedRunnable);
        }
        mainHandler.post(trackedRunnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * onPreExecute runs on the starting thread and registers the task. perform runs on the
     * executor, and onPostExecute unregisters the task on the main thread.
     */
    static final class AsyncActionTask<T> extends AsyncTask<Void, Void, T> implements Listener {

        @Nullable
        private Action action;

        @Nullable
        private final String tag;

        AsyncActionTask(Action action, String tag) {
            this.action = action;
            this.tag = tag;
        }

        @Override
        public final String toString() {
            return "Task of Action " + action;
        }

        public final void start() {
            executeOnExecutor(ExecutorHolder.getExecutor());
        }

        @Override
        protected final T doInBackground(Void... voids) {
            Action a = action;
            if (a != null) {
                a.perform();
            }
            // No value is produced, so onPostExecute always receives null.
            return null;
        }

        @Override
        protected final void onPreExecute() {
            TaskDispatcher.register(this, tag);
        }

        @Override
        protected final void onPostExecute(final T result) {
            TaskDispatcher.unregister(this, tag);
        }
    }


    public static void post(@NonNull Runnable runnable, @Nullable String tag) {
        TaskDispatcher.postTask(runnable, tag);
    }

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
