/*
 * Runs doInBackground2 once on a caller-supplied Executor and hands the result to onPostExecute
 * through one static Handler. executeOnExecutor moves status from 1 to 2, stores the params in the
 * worker and submits the FutureTask. The worker computes the result and posts it as message 1. The
 * handler's finishTask then calls onPostExecute unless the future was cancelled, and sets status
 * 3. If the worker never ran, the future's done() posts a null result instead, so each run posts
 * at most one message.
 */
package com.meituan.android.paybase.asynctask;

import android.os.Handler;
import android.os.Message;

import androidx.constraintlayout.core.g;

import com.meituan.android.paybase.utils.PayLogger;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class TaskBase<Params, Progress, Result> {
    /**
     * 结果处理器
     */
    private static final TaskBase.ResultHandler handler = new TaskBase.ResultHandler();
    /**
     * 任务状态
     */
    private volatile int status = 1;
    /**
     * worker是否已开始执行
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * worker，用来包裹doInBackground2
     */
    private final TaskBase.WorkerCallable<Params, Result> worker = new TaskBase.WorkerCallable<Params, Result>() {
        @Override
        public final Result call() throws Exception {
            // Set before any work, so that done() knows the result is posted from here.
            cancelled.set(true);
            // 10 is Android's background thread priority, so the task does not compete with the UI
            // thread.
            android.os.Process.setThreadPriority(10);
            Result result = TaskBase.this.doInBackground2(this.params);
            TaskBase.this.postResult(result);
            return result;
        }
    };
    /**
     * future，用来管理doInBackground2线程
     */
    private final FutureTask<Result> future;

    public TaskBase() {
        this.future = new FutureTask<Result>(this.worker) {
            @Override
            protected final void done() {
                try {
                    // get() does not block here, because done() runs only after the future has
                    // completed.
                    TaskBase.deliverResult(TaskBase.this, this.get());
                } catch (InterruptedException e) {
                    PayLogger.reportError("ModernAsyncTask_done_InterruptedException", e.getMessage());
                } catch (ExecutionException e) {
                    PayLogger.reportError("ModernAsyncTask_done_ExecutionException", e.getMessage());
                    // A failure in doInBackground2 surfaces as an unchecked exception on the
                    // executor's thread. No result is posted, because the worker had already set
                    // its flag.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    PayLogger.reportError("ModernAsyncTask_done_CancellationException", e.getMessage());
                    // A cancellation before the worker started leaves the flag false, so null is
                    // posted. finishTask then skips onPostExecute because the future reports
                    // cancelled.
                    TaskBase.deliverResult(TaskBase.this, (Object) null);
                } catch (Throwable e) {
                    PayLogger.reportError("ModernAsyncTask_done_Throwable", e.getMessage());
                    throw new RuntimeException("An error occured while executing doInBackground()", e);
                }
            }
        };
    }

    static void deliverResult(TaskBase task, Object result) {
        //worker未执行时才在这里post结果
        if (!task.cancelled.get()) {
            task.postResult(result);
        }
    }

    static void finishTask(TaskBase task, Object result) {
        // A cancelled task still reaches status 3, but onPostExecute is never called for it.
        if (!task.future.isCancelled()) {
            task.onPostExecute(result);
        }
        task.status = 3;
    }

    /**
     * post结果给主线程
     */
    private Result postResult(Result result) {
        // Message 1 carries a TaskResult wrapping this task and the result; ResultHandler reads
        // the result back as data[0].
        handler.obtainMessage(1, new TaskBase.TaskResult(this, result)).sendToTarget();
        return result;
    }

    public final TaskBase<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only status 1 may start a run. Other values are mapped through g.c, and its cases 1 and
        // 2 throw IllegalStateException.
        if (this.status != 1) {
            switch (g.c(this.status)) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
            }
        }

        this.status = 2;
        // The params must be stored before the future is submitted, because the worker reads them
        // on the executor thread.
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    public static void prepareLooper() {
        // Touching handler forces class initialization on the calling thread if it has not
        // happened yet, which binds the handler to that thread's looper.
        handler.getLooper();
    }

    protected abstract Result doInBackground2(Params... params);

    public int getStatus() {
        return this.status;
    }

    protected abstract void onPostExecute(Result result);

    private static final class ResultHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            TaskBase.TaskResult result = (TaskBase.TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // Runs on the handler's looper thread.
                    TaskBase.finishTask(result.task, result.data[0]);
                    break;
                case 2:
                    Objects.requireNonNull(result.task);
                    break;
                default:
            }

        }

        ResultHandler() {
        }
    }

    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;

        WorkerCallable() {
        }
    }

    private static final class TaskResult<Data> {
        final TaskBase task;
        final Data[] data;

        TaskResult(TaskBase task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
