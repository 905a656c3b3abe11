package com.meituan.android.neohybrid.neo.http.encrypt;

import com.meituan.android.payguard.RequestCryptUtils;

import java.security.GeneralSecurityException;

/**
 * Reverses the pay encryption for a page: the cipher text made with an AES key (as the encrypt
 * handler hands it out) back to its plain text.
 */
public final class DecryptUtils {

    private DecryptUtils() {
    }

    /** The plain text, or null when the key or the cipher text is missing or does not fit. */
    public static String decrypt(String aesKey, String cipherText) {
        if (aesKey == null || cipherText == null) {
            return null;
        }
        try {
            String[] plain = RequestCryptUtils.decryptValues(aesKey, new String[]{cipherText});
            return plain == null || plain.length == 0 ? null : plain[0];
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
