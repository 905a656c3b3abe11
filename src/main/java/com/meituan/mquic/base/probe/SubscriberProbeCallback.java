/*
 * Adapts ProbeCallback to an RxJava Subscriber. A result becomes onNext followed by onCompleted,
 * and an error message becomes onError with a RuntimeException. Either one is dropped once the
 * subscriber has unsubscribed.
 */
package com.meituan.mquic.base.probe;

import rx.Subscriber;

/**
 * Hands a native probe task's result on to the subscriber of ProbeEngine.startProbeTask.
 */
final class SubscriberProbeCallback implements ProbeCallback {
    private final Subscriber<? super ProbeResult> subscriber;

    SubscriberProbeCallback(Subscriber<? super ProbeResult> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(ProbeResult result) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onError(String message) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(new RuntimeException(message));
        }
    }
}
