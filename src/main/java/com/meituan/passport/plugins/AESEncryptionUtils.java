/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The UTF-8 bytes of the
 * second argument serve as both key and IV, and ciphertext passes through CodecUtils as text.
 */
package com.meituan.passport.plugins;

import androidx.annotation.RestrictTo;

import com.sankuai.common.utils.CodecUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AESEncryptionUtils {
    public static String decrypt(String source, String str) {
        byte[] bArr = null;
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. str must encode to exactly 16 UTF-8 bytes to be a
            // valid IV; otherwise init throws and null is returned.
            instance.init(2, new SecretKeySpec(str.getBytes("utf-8"), "AES"), new IvParameterSpec(str.getBytes("utf-8")));
            bArr = instance.doFinal(CodecUtils.decode(source));
            return new String(bArr, "utf-8");
        } catch (Exception th) {
            return null;
        }
    }

    public static String encrypt(String source, String str) {
        if (source == null || str == null) {
            return null;
        }
        byte[] bArr = null;
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. If init or doFinal throws, bArr stays null and that
            // null is what reaches CodecUtils.encode.
            instance.init(1, new SecretKeySpec(str.getBytes("utf-8"), "AES"), new IvParameterSpec(str.getBytes("utf-8")));
            bArr = instance.doFinal(source.getBytes("utf-8"));
        } catch (Exception e) {
        }
        return CodecUtils.encode(bArr);
    }
}
