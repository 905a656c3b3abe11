/*
 * Wraps the HKE API's callback-based server-signature authentication as an Rx OnSubscribe, so
 * CfcaHkeClient.authenticate can return it as an Observable. Each subscription makes one call with
 * the stored signature. Depending on the PIN state the callback reports, the stream either emits
 * one AuthenticateInfo and completes, or ends with an error.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;

import rx.Observable;
import rx.Subscriber;

final class AuthenticateSubscriber implements Observable.OnSubscribe<AuthenticateInfo> {

    private final CfcaHkeClient client;
    private final String serverSignature;

    private AuthenticateSubscriber(CfcaHkeClient client, String serverSignature) {
        this.client = client;
        this.serverSignature = serverSignature;
    }

    public static Observable.OnSubscribe<AuthenticateInfo> create(CfcaHkeClient client, String serverSignature) {
        return new AuthenticateSubscriber(client, serverSignature);
    }

    @Override
    public final void call(final Subscriber<? super AuthenticateInfo> subscriber) {

        client.api.authenticateWithServerSignature(serverSignature, new Callback<AuthenticateInfo>() {
            @Override
            public final void onResult(AuthenticateInfo authenticateInfo) {
                // PIN states 3 and 4 end the stream with an HKEException of code -1 instead of
                // emitting the info, so subscribers never receive an AuthenticateInfo carrying
                // either state.
                if (authenticateInfo.getPinState() == 3) {
                    subscriber.onError(new HKEException(-1, "Pin is locked!"));
                } else if (authenticateInfo.getPinState() == 4) {
                    subscriber.onError(new HKEException(-1, "Pin is locked forever"));
                } else {
                    subscriber.onNext(authenticateInfo);
                    subscriber.onCompleted();
                }
            }

            @Override
            public final void onError(HKEException e) {
                subscriber.onError(e);
            }
        });
    }
}
