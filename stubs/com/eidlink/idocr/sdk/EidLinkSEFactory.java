package com.eidlink.idocr.sdk;

import com.eidlink.idocr.sdk.bean.EidlinkInitParams;

/**
 * Stand-in for the eID reader SDK's factory: builds the plain reader stand-in.
 */
public final class EidLinkSEFactory {
    private EidLinkSEFactory() {
    }

    public static EidLinkSE getEidLinkSE(EidlinkInitParams params) {
        return new EidLinkSE(params);
    }
}
