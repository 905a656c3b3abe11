package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Data to decrypt: type 0 AES/ECB, 1 AES/CBC, 2 RSA; base64 input and key.
 */
@MsiSupport
public class DecryptParam {
    public int decryptType;
    public String decryptStr;
    public String decryptKey;
    public String iv;
}
