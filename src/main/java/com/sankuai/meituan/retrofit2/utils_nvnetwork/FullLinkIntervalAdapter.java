/*
 * Exposes the per-stage timing figures of a network-layer FullLinkIntervalModel as a
 * FullLinkIntervalInfo by passing each getter through to the wrapped model. Nothing is copied:
 * every call reads the model at that moment, so later changes to the model show through.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.FullLinkIntervalInfo;
import com.dianping.nvnetwork.FullLinkIntervalModel;

final class FullLinkIntervalAdapter extends FullLinkIntervalInfo {
    /**
     * Set once in the constructor and required to be non-null, because each getter dereferences it
     * without a check.
     */
    private FullLinkIntervalModel model;

    FullLinkIntervalAdapter(@NonNull FullLinkIntervalModel model) {
        this.model = model;
    }

    @Override
    public final double getRequestCompressInterval() {
        return model.getRequestCompressInterval();
    }

    @Override
    public final double getRequestEncryptInterval() {
        return model.getRequestEncryptInterval();
    }

    @Override
    public final double getRequestInterval() {
        return model.getRequestInterval();
    }

    @Override
    public final double getResponseDecompressInterval() {
        return model.getResponseDecompressInterval();
    }

    @Override
    public final double getResponseDecryptInterval() {
        return model.getResponseDecryptInterval();
    }

    @Override
    public final double getResponseInterval() {
        return model.getResponseInterval();
    }

    @Override
    public final double getSharkServerForwardInterval() {
        return model.getSharkServerForwardInterval();
    }
}
