package com.meituan.android.pay.process;

import com.meituan.android.pay.model.CFCAModel;

/**
 * Hears the signing of a transaction with the user's certificate.
 */
public interface CfcaSignCallback {
    void onSuccess(CFCAModel.CertSignResult result);

    void onError(Throwable throwable);
}
