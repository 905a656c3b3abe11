/*
 * Runs after a queued send finishes: it removes the finished entry from the in-flight list and, if
 * that frees a slot under the send limit, promotes the oldest cached send and starts it.
 */
package com.dianping.sdk.pike.service;

final class DequeueTask implements Runnable {

    final SendQueue queue;

    final SendQueue.QueuedSend item;

    DequeueTask(SendQueue sendQueue, SendQueue.QueuedSend task) {
        queue = sendQueue;
        item = task;
    }

    @Override
    public final void run() {
        // Removal must come first so that the size check below counts the slot just freed.
        queue.sendQueue.remove(item);

        // Move the next cached message into the send queue once there is room.
        if (queue.sendQueue.size() < queue.config.getSendQueueLimit()) {
            SendQueue.QueuedSend task = (SendQueue.QueuedSend) queue.cacheQueue.poll();
            if (task != null) {
                queue.sendQueue.offer(task);
                SendQueue.doSend(queue, task);
            }
        }
    }
}
