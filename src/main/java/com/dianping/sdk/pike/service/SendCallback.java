/*
 * Bridges a RawClient send result back to the queue: on either outcome it first posts the slot
 * release through onSendDone, then forwards success or failure to the caller's own callback
 * through CallbackDispatcher.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.ResultCallback;

final class SendCallback implements ResultCallback {

    final SendQueue queue;

    final SendQueue.QueuedSend item;

    @Override
    public final void onFailed(int code, String msg) {
        SendQueue.onSendDone(queue, item);
        CallbackDispatcher.getInstance().notifyFailed(item.callback, code, msg);
    }

    @Override
    public final void onSuccess(String tid) {
        SendQueue.onSendDone(queue, item);
        CallbackDispatcher.getInstance().notifySuccess(item.callback, tid);
    }

    SendCallback(SendQueue sendQueue, SendQueue.QueuedSend task) {
        queue = sendQueue;
        item = task;
    }
}
