/*
 * Throttles outgoing messages with two lists: sendQueue holds sends in flight up to the configured
 * send limit, and cacheQueue holds waiting sends up to the cache limit. Every list change happens
 * in a task posted to TaskExecutor, either EnqueueTask or DequeueTask. Each finished send, whether
 * success, failure or missing client, posts a DequeueTask that frees its slot and starts the next
 * cached send.
 */
package com.dianping.sdk.pike.service;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.ResultCallback;
import com.dianping.sdk.pike.message.MessageConfig;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.util.TaskExecutor;

import java.util.LinkedList;

public final class SendQueue {

    static void doSend(SendQueue sendQueue, QueuedSend task) {
        RawClient c = sendQueue.client;
        if (c != null) {
            // A timeout of zero or less means the config default; the ack count is sent only when
            // the item asked for an ack, otherwise 0.
            c.sendMessage(task.bean, (task.timeout <= 0 ? sendQueue.config.getDefaultTimeout() : task.timeout),
                    task.ack ? sendQueue.config.getAckCount() : 0, new SendCallback(sendQueue, task));
        } else {
            // Without a client the caller is failed and the slot is still released, so the entry
            // does not stay in sendQueue and block later sends.
            CallbackDispatcher.getInstance().notifyFailed(task.callback, -65, "raw client is null");
            onSendDone(sendQueue, task);
        }
    }

    static void onSendDone(SendQueue sendQueue, QueuedSend task) {
        sendQueue.post(new DequeueTask(sendQueue, task));
    }

    /**
     * A fresh MessageConfig until setConfig applies the first non-null value.
     */
    MessageConfig config = new MessageConfig();

    LinkedList sendQueue = new LinkedList();

    LinkedList cacheQueue = new LinkedList();

    private RawClient client;

    private boolean started;

    static final class QueuedSend {

        public MessageBaseSendBean bean;

        public long timeout;

        public boolean ack;

        public ResultCallback callback;

        public QueuedSend(MessageBaseSendBean sendBean, long timeout, boolean ack, ResultCallback callback) {
            this.bean = sendBean;
            this.timeout = timeout;
            this.callback = callback;
            this.ack = ack;
        }
    }

    private void post(Runnable runnable) {
        TaskExecutor.getInstance().post(runnable);
    }

    public final void send(@NonNull MessageBaseSendBean sendBean, ResultCallback callback) {
        post(new EnqueueTask(this, sendBean, callback));
    }

    public final void setClient(RawClient c) {
        client = c;
    }

    public final void setConfig(MessageConfig messageConfig) {
        post(() -> {
            // Only the first non-null config is applied; later calls and null values are ignored.
            if (!started) {
                if (messageConfig != null) {
                    started = true;
                    config = messageConfig;
                }
            }
        });
    }
}
