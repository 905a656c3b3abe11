/*
 * Posted by SendQueue.send to place a new message: it wraps the bean in a QueuedSend and either
 * starts it at once, parks it in the cache queue, or fails the callback when both queues are full.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.ResultCallback;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;

final class EnqueueTask implements Runnable {

    final SendQueue queue;

    final MessageBaseSendBean bean;

    final long timeout;

    final boolean ack;

    final ResultCallback callback;

    /**
     * Timeout 0 and no ack are fixed here; doSend later swaps a non-positive timeout for the
     * configured default and sends an ack count of 0.
     */
    EnqueueTask(SendQueue sendQueue, MessageBaseSendBean sendBean, ResultCallback callback) {
        queue = sendQueue;
        bean = sendBean;
        timeout = 0;
        ack = false;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SendQueue.QueuedSend task = new SendQueue.QueuedSend(bean, timeout, ack, callback);

        // Send right away while below the in-flight limit, otherwise wait in the cache queue.
        boolean send = false;
        if (queue.sendQueue.size() < queue.config.getSendQueueLimit()) {
            queue.sendQueue.offer(task);
            send = true;
        } else if (queue.cacheQueue.size() < queue.config.getCacheQueueLimit()) {
            queue.cacheQueue.offer(task);
        } else {
            CallbackDispatcher.getInstance().notifyFailed(task.callback, -62, "send cache queue size limit");
            return;
        }

        // doSend runs only after the offer, so the entry already counts against the limit when its
        // completion posts a DequeueTask that removes it.
        if (send) {
            SendQueue.doSend(queue, task);
        }
    }
}
