/*
 * Supplies an MssClient with STS credentials: each request builds a new MssSTSModel from the ak,
 * sk and token held in the given StsAuthData.
 */
package com.meituan.android.mss.msi.upload;

import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.StsModelSupplier;

final class StsModelProvider implements StsModelSupplier {
    final UploadFileToMssParam.StsAuthData stsAuthData;

    StsModelProvider(UploadFileToMssParam.StsAuthData stsAuthData) {
        this.stsAuthData = stsAuthData;
    }

    @Override
    public final MssSTSModel request() {
        return new MssSTSModel(this.stsAuthData.ak, this.stsAuthData.sk, this.stsAuthData.token);
    }
}
