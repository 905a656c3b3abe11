/*
 * Consumer action, posted by requestRead, that refreshes BabelConfig, has the owner flush its log
 * pool, then persists and reschedules the owner's pending batch.
 */
package com.meituan.android.common.kitefly;

final class LogPoolFlushAction extends Consumer.ConsumerAction {

    final NrtConsumer owner;

    LogPoolFlushAction(NrtConsumer consumer) {
        consumer.super("ConsumerNRT#actionLogPool2DB");
        owner = consumer;
    }

    @Override
    public final void execute() {
        BabelConfig.getInstance().refresh();
        owner.flushLogPool();
        NrtConsumer.flushPending(owner);
    }
}
