/*
 * Adapts the HKE API's single-certificate download callback into an Rx OnSubscribe used by
 * CfcaHkeClient.downloadCertificates. Each subscription starts one download for the stored serial
 * number. The stream then ends either with an error or with one list item followed by completion.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class CertificateSubscriber implements Observable.OnSubscribe<List<CFCACertificate>> {

    private final CfcaHkeClient client;
    private final String certificateSn;

    private CertificateSubscriber(CfcaHkeClient client, String certificateSn) {
        this.client = client;
        this.certificateSn = certificateSn;
    }

    public static Observable.OnSubscribe<List<CFCACertificate>> create(CfcaHkeClient client, String certificateSn) {
        return new CertificateSubscriber(client, certificateSn);
    }

    @Override
    public final void call(final Subscriber<? super List<CFCACertificate>> subscriber) {

        client.api.downloadCertificate(certificateSn, new Callback<CFCACertificate>() {
            @Override
            public final void onResult(CFCACertificate certificate) {
                // The single certificate is wrapped in an immutable one-element list to match the
                // declared List type, so subscribers must not try to add to it.
                subscriber.onNext(Collections.singletonList(certificate));
                subscriber.onCompleted();
            }

            @Override
            public final void onError(HKEException e) {
                subscriber.onError(e);
            }
        });
    }
}
