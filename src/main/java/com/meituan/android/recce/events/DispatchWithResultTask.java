/*
 * Runnable that dispatchEventSync runs on the event executor to make one host call and hand its
 * result to a waiting thread. Holding the shared lock, it writes the result into the shared
 * reference. That replaces the lock object, which had marked "not done yet", and it then wakes the
 * waiter.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.HostInterface;

import java.util.concurrent.atomic.AtomicReference;

final class DispatchWithResultTask implements Runnable {

    public static Runnable create(
            final Object lock,
            final HostInterface hostInterface,
            final AtomicReference resultRef,
            final RecceEvent event) {
        return new DispatchWithResultTask(lock, hostInterface, resultRef, event);

    }

    private final Object lock;
    private final HostInterface hostInterface;
    private final AtomicReference resultRef;
    private final RecceEvent event;

    private DispatchWithResultTask(
            Object finalLock,
            HostInterface hostInterface,
            AtomicReference resultRef,
            RecceEvent event) {
        this.lock = finalLock;
        this.hostInterface = hostInterface;
        this.resultRef = resultRef;
        this.event = event;
    }

    @Override
    public void run() {
        // The caller holds this lock until it enters wait(), so the block cannot start before the
        // waiter is waiting and the notify cannot be lost.
        synchronized (lock) {
            if (hostInterface != null) {
                resultRef.set(hostInterface.dispatchEventWithResult(event.getDeliveryType(), event.name(), event.data()));
            } else {
                // With no host interface, the waiter still receives a result, a panic error, which
                // ends its wait loop.
                resultRef.set(new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC));
            }
            lock.notifyAll();
        }
    }
}
