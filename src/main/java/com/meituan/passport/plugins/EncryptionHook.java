/*
 * Package-private abstract contract for encoding, decoding and detecting encoded strings.
 */
package com.meituan.passport.plugins;

abstract class EncryptionHook {

    /**
     * 加密
     */
    public abstract String encode(String src);

    /**
     * 解密
     */
    public abstract String decode(String src);

    public abstract boolean isEncoded(String src);

}
