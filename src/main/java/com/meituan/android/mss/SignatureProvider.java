package com.meituan.android.mss;

/**
 * {@link MssSigner} under the name the MSI upload uses.
 */
public interface SignatureProvider extends MssSigner {

    @Override
    String sign(String stringToSign);
}
