/*
 * Scheduled by enqueue 2000 ms after buffering starts. It persists the owner's pending logs even
 * below the 21-log threshold, then clears reportScheduled.
 */
package com.meituan.android.common.kitefly;

final class TimeoutAction extends Consumer.ConsumerAction {

    final NrtConsumer owner;

    TimeoutAction(NrtConsumer consumer) {
        consumer.super("ConsumerNRT#TimeoutAction");
        owner = consumer;
    }

    @Override
    public final void execute() {
        owner.logger.debugFormat("ConsumerNRT", "message timeout");
        NrtConsumer.flushPending(owner);
        owner.reportScheduled.set(false);
    }
}
