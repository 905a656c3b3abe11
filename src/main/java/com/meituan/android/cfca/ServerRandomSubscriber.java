/*
 * Turns the HKE API's server-random request into an Rx OnSubscribe used by
 * CfcaHkeClient.requestServerRandom. On each subscription the five stored strings are passed
 * unchanged and in order to requestHKEServerRandom. The returned string is emitted once before
 * completion, and an SDK error is forwarded as onError.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;

import rx.Observable;
import rx.Subscriber;

final class ServerRandomSubscriber implements Observable.OnSubscribe<String> {

    private final CfcaHkeClient client;
    private final String bizId;
    private final String nonceStr;
    private final String timestamp;
    private final String sign;
    private final String extra;

    /**
     * Parameter order must stay in step with both CfcaHkeClient's call and requestHKEServerRandom,
     * because the strings are matched only by position, not by name.
     */
    private ServerRandomSubscriber(CfcaHkeClient client, String bizId, String nonceStr, String timestamp, String sign, String extra) {
        this.client = client;
        this.bizId = bizId;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.sign = sign;
        this.extra = extra;
    }

    public static Observable.OnSubscribe<String> create(CfcaHkeClient client, String bizId, String nonceStr, String timestamp, String sign, String extra) {
        return new ServerRandomSubscriber(client, bizId, nonceStr, timestamp, sign, extra);
    }

    @Override
    public final void call(final Subscriber<? super String> subscriber) {

        client.api.requestHKEServerRandom(bizId, nonceStr, timestamp, sign, extra, new Callback<String>() {
            @Override
            public final void onResult(String serverRandom) {
                subscriber.onNext(serverRandom);
                subscriber.onCompleted();
            }

            @Override
            public final void onError(HKEException e) {
                subscriber.onError(e);
            }
        });
    }
}
