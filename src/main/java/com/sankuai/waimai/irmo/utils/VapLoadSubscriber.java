/*
 * Deferred body of an Observable that starts a VAP animation load for one url when subscribed. The
 * load outcome reaches the subscriber through a VapLoadCallback, while an empty url yields FALSE
 * at once.
 */
package com.sankuai.waimai.irmo.utils;

import android.text.TextUtils;

import com.sankuai.waimai.irmo.mach.vap.VapAnimLoadManager;

import rx.Observable;
import rx.Subscriber;

final class VapLoadSubscriber implements Observable.OnSubscribe {
    final String url;
    final VapAnimLoadManager.LoadCallback listener;
    /**
     * Created on the first subscription and reused by later ones.
     */
    VapAnimLoadManager loadManager;

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        // An already unsubscribed subscriber gets no value at all.
        if (!subscriber.isUnsubscribed()) {
            if (!TextUtils.isEmpty(url)) {
                if (loadManager == null) {
                    VapAnimLoadManager manager = new VapAnimLoadManager(url);
                    loadManager = manager;
                }
                // Each subscription installs a fresh callback bound to its own subscriber.
                VapLoadCallback callback = new VapLoadCallback(this, subscriber);
                loadManager.setCallback(callback);
                loadManager.load(url);
                return;
            }
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            InfLogger.log("VapLoadTaskBuilder loadVapAnim VapLoadTaskBuilder × url is empty");
        }
    }

    VapLoadSubscriber(String url, VapAnimLoadManager.LoadCallback listener) {
        this.url = url;
        this.listener = listener;
    }
}
