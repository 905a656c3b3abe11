package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Data to encrypt: type 0 AES/ECB, 1 AES/CBC, 2 RSA, 3/4 the app's guard; input plain or base64 (encryptStrFormat).
 */
@MsiSupport
public class EncryptParam {
    public int encryptType;
    public String encryptStr;
    public String encryptStrFormat;
    public String encryptKey;
    public String iv;
    public String biz;
}
