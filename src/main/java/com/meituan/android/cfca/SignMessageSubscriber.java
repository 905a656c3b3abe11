/*
 * Adapts the HKE API's message-signing callback into an Rx OnSubscribe for
 * CfcaHkeClient.signMessage. Each subscription signs the stored message together with its business
 * message. It then either emits the resulting string once and completes, or forwards the SDK's
 * HKEException.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;

import rx.Observable;
import rx.Subscriber;

final class SignMessageSubscriber implements Observable.OnSubscribe<String> {

    private final CfcaHkeClient client;
    private final String message;
    private final String businessMessage;

    /**
     * CfcaHkeClient passes its serverRandom as message and its tag as businessMessage, matched by
     * position.
     */
    private SignMessageSubscriber(CfcaHkeClient client, String message, String businessMessage) {
        this.client = client;
        this.message = message;
        this.businessMessage = businessMessage;
    }

    public static Observable.OnSubscribe<String> create(CfcaHkeClient client, String message, String businessMessage) {
        return new SignMessageSubscriber(client, message, businessMessage);
    }

    @Override
    public final void call(final Subscriber<? super String> subscriber) {

        client.api.signMessageWithBusinessMessage(message, businessMessage, new Callback<String>() {
            @Override
            public final void onResult(String signMessage) {
                subscriber.onNext(signMessage);
                subscriber.onCompleted();
            }

            @Override
            public final void onError(HKEException e) {
                subscriber.onError(e);
            }
        });
    }
}
