/*
 * Sends app, view and recce events to the host interface of one RecceContext. Every method first
 * requires a non-null context whose bundle has run. When that fails, the method logs a warning,
 * returns a panic-error result or delivers one to the callback. The synchronous recce methods call
 * the host directly when already on the executor's host thread. Otherwise they run a task on the
 * event executor and block until it stores a result. The async method runs on the executor and
 * posts the callback through RecceReportSwitch.
 */
package com.meituan.android.recce.events;

import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.utils.RecceReportSwitch;

import java.util.concurrent.atomic.AtomicReference;

public final class RecceEventDispatcher {
    /**
     * May be null; each method checks it before any use.
     */
    private final RecceContext runtimeContext;

    public RecceEventDispatcher(@Nullable RecceContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public void dispatchAppEvent(AppEvent event) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            // The host interface is read only after the readiness check has passed.
            HostInterface hostInterface = runtimeContext.getHostInterface();
            if (hostInterface != null) {
                hostInterface.dispatchEvent(event.name(), event.data());
            } else {
                Logan.w("RecceAppEventDispatcher.dispatch2Host: null hostInterface", 3, new String[]{"Recce-Android"});
            }
        } else {
            // The warning names the check that failed. For example, a context whose bundle has not
            // run gives "...hasRunBundle is false".
            String err = "RecceAppEventDispatcher.dispatch2Host: ";
            if (mRecceContext == null) {
                err += "mRecceContext is null!";
            } else {
                err += "mRecceContext.hasRunBundle is " + mRecceContext.getHasRunBundle();
            }
            Logan.w(err, 3, new String[]{"Recce-Android"});
        }
    }

    public void dispatchViewEvent(ViewEvent event) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            HostInterface hostInterface = runtimeContext.getHostInterface();
            if (hostInterface != null) {
                // Calls the host on the caller's thread. dispatchViewEventByTag differs: it may
                // post the call.
                hostInterface.dispatchEvent(event.getViewTag(), event.getEventType(), event.data());
            } else {
                Logan.w("RecceAppEventDispatcher.dispatch2View1: null hostInterface", 3, new String[]{"Recce-Android"});
            }
        } else {
            String err = "RecceAppEventDispatcher.dispatch2View1: ";
            if (mRecceContext == null) {
                err += "mRecceContext is null!";
            } else {
                err += "mRecceContext.hasRunBundle is " + mRecceContext.getHasRunBundle();
            }
            Logan.w(err, 3, new String[]{"Recce-Android"});
        }
    }

    public void dispatchViewEventByTag(int tag, int type, String payload) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            HostInterface hostInterface = runtimeContext.getHostInterface();
            if (hostInterface != null) {
                Runnable task = DispatchEventTask.create(hostInterface, tag, type, payload);
                // Runs inline when RecceReportSwitch reports the host thread; otherwise the task
                // is posted through it, so the host call is made on that thread either way.
                if (RecceReportSwitch.isHostThread()) {
                    task.run();
                } else {
                    RecceReportSwitch.post(task);
                }
            } else {
                Logan.w("RecceAppEventDispatcher.dispatch2View3: null hostInterface", 3, new String[]{"Recce-Android"});
            }
        } else {
            String err = "RecceAppEventDispatcher.dispatch2View3: ";
            if (mRecceContext == null) {
                err += "mRecceContext is null!";
            } else {
                err += "mRecceContext.hasRunBundle is " + mRecceContext.getHasRunBundle();
            }
            Logan.w(err, 3, new String[]{"Recce-Android"});
        }
    }

    public RecceEventResult dispatchEventSync(RecceEvent event) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            HostInterface hostInterface = runtimeContext.getHostInterface();
            RecceEventResult result;
            // Here the host is called directly, without a task. Blocking on an executor task from
            // the executor's own host thread could stall that thread.
            if (runtimeContext.getEventExecutor().isInHostThread()) {
                // The panic result stands unless a host interface exists to replace it.
                result = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
                if (hostInterface != null) {
                    result = hostInterface.dispatchEventWithResult(event.getDeliveryType(), event.name(), event.data());
                }
            } else {
                final Object lock = new Object();
                // Raw AtomicReference, hence the cast when reading it. It holds the lock until the
                // task has stored the host's result, which may be null.
                AtomicReference resultRef = new AtomicReference<Object>(lock);
                Runnable task = DispatchWithResultTask.create(lock, hostInterface, resultRef, event);

                // The lock is held from before execute until wait() releases it, so the task's
                // synchronized block can store the result only while this thread is waiting.
                synchronized (lock) {
                    runtimeContext.getEventExecutor().execute(task);
                    awaitResult(lock, resultRef);
                }
                // The loop has ended, so the value is the task's result and no longer the lock.
                result = (RecceEventResult) resultRef.get();
            }
            return result;
        }
        return new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
    }

    /**
     * Same flow as dispatchEventSync, but the host's recceEventWithResult is called, through
     * RecceEventWithResultTask.
     */
    public RecceEventResult dispatchRecceEventSync(RecceEvent event) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            HostInterface hostInterface = runtimeContext.getHostInterface();
            RecceEventResult result;
            if (runtimeContext.getEventExecutor().isInHostThread()) {
                result = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
                if (hostInterface != null) {
                    result = hostInterface.recceEventWithResult(event.getDeliveryType(), event.name(), event.data());
                }
            } else {
                final Object lock = new Object();
                AtomicReference resultRef = new AtomicReference<Object>(lock);
                Runnable task = RecceEventWithResultTask.create(lock, hostInterface, resultRef, event);

                synchronized (lock) {
                    runtimeContext.getEventExecutor().execute(task);
                    awaitResult(lock, resultRef);
                }
                result = (RecceEventResult) resultRef.get();
            }
            return result;
        }
        return new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
    }

    /**
     * In both branches a non-null callback receives a result through RecceReportSwitch.post: the
     * host's result when ready, a panic error otherwise.
     */
    public void dispatchRecceEventAsync(RecceEvent event, RecceResultCallback callback) {
        RecceContext mRecceContext = this.runtimeContext;
        if (mRecceContext != null && mRecceContext.getHasRunBundle()) {
            Runnable runnable = RecceEventWithResultCallbackTask.create(runtimeContext, event, callback);
            runtimeContext.getEventExecutor().execute(runnable);
        } else {
            RecceReportSwitch.post(NullResultCallbackTask.create(callback));
        }
    }

    /**
     * Called holding the lock: waits until the task has stored a result in place of the lock. An
     * interrupt does not end the wait; the interrupt status is restored afterwards.
     */
    private static void awaitResult(Object lock, AtomicReference resultRef) {
        boolean interrupted = false;
        // The identity check with the lock also covers spurious wakeups: a wakeup before the task
        // stores its value finds the lock still in place and waits again.
        while (resultRef.get() == lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
