/*
 * Carries the single privacy field a getNetworkType call may send, typed as MtPrivacyParam.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Privacy part of getNetworkType.
 */
@MsiSupport
public class NetworkTypeParam {
    public MtPrivacyParam _mt;
}
