/*
 * Exposes four HKE API operations as lazy Observables, each built from an OnSubscribe class that
 * holds this client and the call's arguments. No SDK call happens until something subscribes, and
 * every new subscription repeats the call.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.HKEApi;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.util.List;

import rx.Observable;

public final class CfcaHkeClient {

    /**
     * Package-private so the OnSubscribe classes can reach the API through the client they are
     * given.
     */
    HKEApi api;

    public CfcaHkeClient(HKEApi api) {
        this.api = api;
    }

    public final Observable<AuthenticateInfo> authenticate(String serverSignature) {
        return Observable.create(AuthenticateSubscriber.create(this, serverSignature));
    }

    public final Observable<List<CFCACertificate>> downloadCertificates(String certificateSn) {
        return Observable.create(CertificateSubscriber.create(this, certificateSn));
    }

    /**
     * The arguments reach ServerRandomSubscriber by position only, so cipherContext arrives there
     * as bizId and businessBaseData as extra.
     */
    public final Observable<String> requestServerRandom(String cipherContext, String clientRandom, String authNum,
                                                        String picCaptcha, String businessBaseData) {

        return Observable.create(ServerRandomSubscriber.create(this, cipherContext, clientRandom, authNum, picCaptcha, businessBaseData));
    }

    public final Observable<String> signMessage(String serverRandom, String tag) {

        return Observable.create(SignMessageSubscriber.create(this, serverRandom, tag));
    }
}
