package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.meituan.android.cfca.CfcaHkeClient;
import com.meituan.android.pay.model.CFCAModel;
import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.pay.process.CFCARequestService;
import com.meituan.android.pay.process.CfcaSignCallback;
import com.meituan.android.paybase.retrofit.PayRetrofit;

/**
 * Signs a trade with the user's certificate: the pay server gives the text to sign and its own
 * signature, the CFCA SDK authenticates that signature and signs the text with the trade number.
 */
public class CfcaSignProcess {

    static final int REQ_SIGN_INFO = 2703;

    private final FragmentActivity activity;
    private boolean finished;

    public CfcaSignProcess(FragmentActivity activity) {
        this.activity = activity;
    }

    public void sign(Activity host, final CashDeskInfoBean bankInfo, final CfcaSignCallback callback) {
        finished = false;
        final String tradeNo = bankInfo.getTradeNo();
        PayRetrofit.getInstance().create(CFCARequestService.class, new CfcaCertProcess.SimpleCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                if (finished) {
                    return;
                }
                JsonObject answer = result instanceof JsonObject ? (JsonObject) result : null;
                final String signature = CfcaCertProcess.string(answer, "server_signature");
                final String originText = CfcaCertProcess.string(answer, "server_sig_origin_text");
                CfcaHkeClient client = CfcaCertProcess.hkeClient();
                client.authenticate(signature)
                        .flatMap(info -> client.signMessage(originText, tradeNo))
                        .subscribe(clientSignature -> {
                                    if (!finished) {
                                        callback.onSuccess(new CFCAModel.CertSignResult(clientSignature, originText));
                                    }
                                },
                                error -> {
                                    if (!finished) {
                                        callback.onError(error);
                                    }
                                });
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                if (finished) {
                    return;
                }
                callback.onError(exception);
            }
        }, REQ_SIGN_INFO).prepareSign(tradeNo, null);
    }

    /** Results of screens this process opened (request 27, such as a password check): none yet. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Ends the signing; later callbacks of this process are not shown any more. */
    public void finish(Activity host) {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
