/*
 * Declares getRiskControlFingerprint for a host to implement. The method returns void and takes
 * only the context, since no request class is declared.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The device's risk-control fingerprint.
 */
public interface IMSIFingerprint extends IMsiApi {
    @MsiApiMethod(name = "getRiskControlFingerprint", response = FingerprintResult.class, isExtendable = true)
    void getRiskControlFingerprintMsi(IMsiContext context);
}
