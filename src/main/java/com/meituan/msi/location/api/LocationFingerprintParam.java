package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Location fingerprint with at most this many beacons.
 */
@MsiSupport
public class LocationFingerprintParam {
    public MtPrivacyParam _mt;
    public int maxBeaconCount;
}
