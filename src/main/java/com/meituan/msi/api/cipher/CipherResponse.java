package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Result of encrypt or decrypt, base64 (or plain text for decrypt).
 */
@MsiSupport
public class CipherResponse {
    public String result;
}
