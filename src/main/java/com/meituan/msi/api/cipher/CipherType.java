package com.meituan.msi.api.cipher;

public interface CipherType {

    /**
     * AES/ecb算法
     */
    int AES_ECB_PKCS5PADDING = 0;

    /**
     * AES/cbc算法
     */
    int AES_CBC_PKCS7PADDING = 1;

    /**
     * RSA算法
     */
    int RSA_NONE_PKCS1PADDING = 2;

    /**
     * TTE Fips 算法
     */
    int TTE_FIPS = 3;

    /**
     * TTE SM 算法
     */
    int TTE_SM = 4;
}
