/*
 * Single action, reused by the report runnable, that reruns readAndReport after reportIntervalMs
 * when logs is empty but tryFinishRead refuses.
 */
package com.meituan.android.common.kitefly;

final class RealReadAction extends Consumer.ConsumerAction {

    final NrtConsumer owner;

    RealReadAction(NrtConsumer consumer) {
        consumer.super("ConsumerNRT#realReadReporter");
        owner = consumer;
    }

    @Override
    final void execute() {
        owner.readAndReport();
    }
}
