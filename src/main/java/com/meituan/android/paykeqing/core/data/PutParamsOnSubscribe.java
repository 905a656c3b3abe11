/*
 * OnSubscribe that registers params for the fixed default key on each subscription, emitting its
 * result through ParamStore.putParams.
 */
package com.meituan.android.paykeqing.core.data;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

final class PutParamsOnSubscribe implements Observable.OnSubscribe {

    private final String key = "wkUYdvGSD_RF3c1d";
    private final Map params;

    private PutParamsOnSubscribe(Map params) {
        this.params = params;
    }

    public static Observable.OnSubscribe create(Map params) {
        return new PutParamsOnSubscribe(params);
    }

    @Override
    public final void call(Object param) {
        // Emits one value and does not complete.
        ParamStore.putParams(key, params, (Subscriber) param);
    }
}
