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
     * Keys of the file encryption (base64 data key and encrypted data key).
     */
    @MsiSupport
    public static class EncryptConfig {
        public String format;
        public String dk;
        public String edk;
    }
}
