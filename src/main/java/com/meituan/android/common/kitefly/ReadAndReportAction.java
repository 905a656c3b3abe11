/*
 * Action scheduled by scheduleReadIfNeeded after tryStartRead succeeds; running it begins the
 * owner's readAndReport chain.
 */
package com.meituan.android.common.kitefly;

final class ReadAndReportAction extends Consumer.ConsumerAction {

    final NrtConsumer owner;

    ReadAndReportAction(NrtConsumer consumer) {
        consumer.super("readAndReporter");
        owner = consumer;
    }

    @Override
    final void execute() {
        owner.readAndReport();
    }
}
