package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Encrypted location fingerprint, fresh or cached.
 */
@MsiSupport
public class LocationEncryptedFingerprintParam {
    public MtPrivacyParam _mt;
    public boolean isCache;
}
