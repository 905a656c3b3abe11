package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.cfca.CfcaHkeClient;
import com.meituan.android.pay.hellodialog.CfcaDownloadDialog;
import com.meituan.android.pay.model.CFCAModel;
import com.meituan.android.pay.process.CFCARequestService;
import com.meituan.android.pay.process.CertDownloadCallback;
import com.meituan.android.pay.process.CertStatusCallback;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.HashMap;

import cn.com.cfca.sdk.hke.HKEApi;

/**
 * The certificate steps of the wallet settings: the user's certificate status (asked of the pay
 * server) and the download of a certificate (the server names it and signs the request, the CFCA
 * SDK authenticates that signature and installs the certificate).
 */
public class CfcaCertProcess {

    static final int REQ_CERT_STATUS = 2701;
    static final int REQ_CERT_DOWNLOAD = 2702;

    /** One SDK instance for the app, as the vendor SDK keeps its state per process. */
    private static final HKEApi HKE_API = new HKEApi();

    protected final Activity activity;

    public CfcaCertProcess(Activity activity) {
        this.activity = activity;
    }

    static CfcaHkeClient hkeClient() {
        return new CfcaHkeClient(HKE_API);
    }

    /** Asks the pay server for the user's certificate status. */
    public void queryCertStatus(final CertStatusCallback callback, String scene) {
        PayRetrofit.getInstance().create(CFCARequestService.class, new SimpleCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                callback.onSuccess(result instanceof CFCAModel.CertStatusResult ? (CFCAModel.CertStatusResult) result : null);
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                callback.onError(exception);
            }
        }, REQ_CERT_STATUS).queryCertStatus(scene);
    }

    /**
     * Downloads a certificate: the server answers its serial number and a signature of the
     * request, the SDK checks the signature and installs the certificate. Success reports "1".
     * The download dialog shows until the answer.
     */
    public void downloadCertificate(final CertDownloadCallback given, String verifyTypes, String scene) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("verify_type", verifyTypes);
        final PayDialog dialog = new CfcaDownloadDialog.Builder(activity).setExtras(extras).create(activity);
        dialog.show();
        final CertDownloadCallback callback = new CertDownloadCallback() {
            @Override
            public void onSuccess(CFCAModel.CertDownloadResult result) {
                dialog.dismiss();
                given.onSuccess(result);
            }

            @Override
            public void onError() {
                dialog.dismiss();
                given.onError();
            }
        };
        PayRetrofit.getInstance().create(CFCARequestService.class, new SimpleCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                JsonObject answer = result instanceof JsonObject ? (JsonObject) result : null;
                String serial = string(answer, "certificate_sn");
                String signature = string(answer, "server_signature");
                CfcaHkeClient client = hkeClient();
                client.authenticate(signature)
                        .flatMap(info -> client.downloadCertificates(serial))
                        .subscribe(certificates -> {
                            if (certificates != null && !certificates.isEmpty()) {
                                callback.onSuccess(new CFCAModel.CertDownloadResult("1"));
                            } else {
                                callback.onError();
                            }
                        }, error -> callback.onError());
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                callback.onError();
            }
        }, REQ_CERT_DOWNLOAD).prepareDownload(verifyTypes, scene);
    }

    static String string(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** A request callback whose start and end need nothing. */
    abstract static class SimpleCallback implements RequestCallback {
        @Override
        public void onRequestStart(int requestCode) {
        }

        @Override
        public void onRequestFinal(int requestCode) {
        }
    }
}
