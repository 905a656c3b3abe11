package com.meituan.android.pay.process;

import com.meituan.android.pay.model.CFCAModel;

/**
 * Hears the user's certificate status query.
 */
public interface CertStatusCallback {
    void onSuccess(CFCAModel.CertStatusResult result);

    void onError(Throwable throwable);
}
