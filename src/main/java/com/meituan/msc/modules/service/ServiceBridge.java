/*
 * Queues outgoing messages from any thread and hands them in batches to one receiver; post,
 * setReceiver and the drain in flush share the instance lock over the pending list, while delivery
 * happens outside it.
 */
package com.meituan.msc.modules.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生发往逻辑层的消息通道：消息先排队，flush 时交给引擎。
 */
public class ServiceBridge {
    public interface Receiver {
        void onMessages(List<String> messages);
    }

    private final List<String> pending = new ArrayList<>();
    private Receiver receiver;

    public synchronized void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void post(String message) {
        pending.add(message);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Snapshots and clears the queue under the lock, then calls the receiver unlocked so other
     * threads can keep posting while it runs; an empty queue returns with no callback, and with no
     * receiver set the drained batch is dropped.
     */
    public void flush() {
        List<String> messages;
        Receiver target;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            messages = new ArrayList<>(pending);
            pending.clear();
            target = receiver;
        }
        if (target != null) {
            target.onMessages(messages);
        }
    }
}
