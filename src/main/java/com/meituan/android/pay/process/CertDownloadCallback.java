/*
 * Hears how a certificate download ends: its result, or a causeless error.
 */
package com.meituan.android.pay.process;

import com.meituan.android.pay.model.CFCAModel;

/**
 * Hears a certificate download.
 */
public interface CertDownloadCallback {
    void onSuccess(CFCAModel.CertDownloadResult result);

    void onError();
}
