/*
 * Runnable that dispatchRecceEventSync runs on the event executor. Like DispatchWithResultTask, it
 * stores the result of the host's recceEventWithResult in the shared reference in place of the
 * lock object, holding the lock, and then wakes the waiter. A missing host interface yields a
 * panic-error result instead.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.HostInterface;

import java.util.concurrent.atomic.AtomicReference;

final class RecceEventWithResultTask implements Runnable {

    private final Object lock;
    private final HostInterface hostInterface;
    private final AtomicReference resultRef;
    private final RecceEvent event;
    private RecceEventWithResultTask(
            Object finalLock,
            HostInterface hostInterface,
            AtomicReference resultRef,
            RecceEvent event) {
        this.lock = finalLock;
        this.hostInterface = hostInterface;
        this.resultRef = resultRef;
        this.event = event;
    }

    public static Runnable create(Object lock, HostInterface hostInterface,
                                  AtomicReference resultRef, RecceEvent event) {
        return new RecceEventWithResultTask(lock, hostInterface, resultRef, event);
    }

    @Override
    public void run() {
        // The waiting caller keeps this lock until it calls wait(), so the result cannot be stored
        // and announced before the caller is waiting.
        synchronized (lock) {
            if (hostInterface != null) {
                resultRef.set(hostInterface.recceEventWithResult(
                        event.getDeliveryType(), event.name(), event.data()));
            } else {
                resultRef.set(new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC));
            }
            // Wakes the waiter, which rechecks the reference, sees the lock replaced and leaves
            // its loop.
            lock.notifyAll();
        }
    }
}
