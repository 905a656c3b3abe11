package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Path of the encrypted file.
 */
@MsiSupport
public class EncryptFileResponse {
    public String path;
}
