package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A file to encrypt and the name of the output file.
 */
@MsiSupport
public class EncryptFileParam {
    public String path;
    public String encryptType;
    public String outputFileName;
    public EncryptConfig encryptConfig;

    /**
     * Key material of the file encryption.
     */
    @MsiSupport
    public static class EncryptConfig {
        public String biz;
        public String key;
        public String iv;
    }
}
