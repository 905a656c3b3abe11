/*
 * Holds a single MtPrivacyParam, which stays null when the caller omits it.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Privacy part of getNetworkStatus.
 */
@MsiSupport
public class GetNetworkStatusParam {
    public MtPrivacyParam _mt;
}
