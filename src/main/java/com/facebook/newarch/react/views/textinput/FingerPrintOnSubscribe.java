/*
 * Turns a fingerprint request into an Rx Observable. Each subscription passes the stored target,
 * cast to FingerPrintHook, and the subscriber to the static runFingerPrintRequest.
 */
package com.facebook.newarch.react.views.textinput;

import com.meituan.passport.plugins.FingerPrintHook;

import rx.Observable;
import rx.Subscriber;

public final class FingerPrintOnSubscribe implements Observable.OnSubscribe {
    public FingerPrintOnSubscribe(Object p) {
        this.target = p;
    }

    @Override
    public final void call(Object subscriber) {
        FingerPrintHook.runFingerPrintRequest((FingerPrintHook) this.target, (Subscriber) subscriber);
    }

    public final Object target;
}
