/*
 * Adapts a VapAnimLoadManager load result into an rx Subscriber. The builder's optional listener
 * is told first, then the outcome is logged and emitted as a single Boolean followed by
 * completion.
 */
package com.sankuai.waimai.irmo.utils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.mach.vap.VapAnimLoadManager;

import java.io.File;

import rx.Subscriber;

final class VapLoadCallback implements VapAnimLoadManager.LoadCallback {
    /**
     * Receives exactly one value (TRUE on success, FALSE on failure) and then onCompleted.
     */
    final Subscriber subscriber;
    final VapLoadSubscriber builder;

    @Override
    public final void onFailed() {
        // If the subscriber has already unsubscribed, neither the listener nor the subscriber is
        // notified.
        if (this.subscriber.isUnsubscribed()) {
            return;
        }
        VapAnimLoadManager.LoadCallback loadCallback = this.builder.listener;
        if (loadCallback != null) {
            loadCallback.onFailed();
        }
        InfLogger.log("VapLoadTaskBuilder loadVapAnim VapLoadTaskBuilder × DownloadFailed");
        // A failed download is emitted as FALSE rather than through onError, so the stream always
        // completes normally.
        this.subscriber.onNext(Boolean.FALSE);
        this.subscriber.onCompleted();
    }

    @Override
    public final void onSuccess(@NonNull File file) {
        if (this.subscriber.isUnsubscribed()) {
            return;
        }
        VapAnimLoadManager.LoadCallback loadCallback = this.builder.listener;
        if (loadCallback != null) {
            // The listener is read from the builder when the callback fires, not when it is
            // constructed.
            loadCallback.onSuccess(file);
        }
        InfLogger.log("VapLoadTaskBuilder loadVapAnim VapLoadTaskBuilder √");
        this.subscriber.onNext(Boolean.TRUE);
        this.subscriber.onCompleted();
    }

    VapLoadCallback(VapLoadSubscriber vapLoadSubscriberVar, Subscriber subscriber) {
        this.builder = vapLoadSubscriberVar;
        this.subscriber = subscriber;
    }
}
