/*
 * Holds the encrypted fingerprint as one string in data.
 */
package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The encrypted fingerprint.
 */
@MsiSupport
public class LocationEncryptedFingerprintResponse {
    public String data;
}
