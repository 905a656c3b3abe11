package com.meituan.android.mss;

/**
 * Signs a request's string-to-sign (the business's signing service holds the key).
 */
public interface MssSigner {

    String sign(String stringToSign) throws Exception;
}
