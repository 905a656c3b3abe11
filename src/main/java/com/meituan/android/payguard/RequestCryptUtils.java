package com.meituan.android.payguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request values for the pay pages. {@link #encryptValues} makes a fresh AES key,
 * encrypts each value with it and returns the cipher texts, then the key wrapped with a key derived
 * from the user id and time stamp, then the AES key itself (hex); {@link #decryptValues} decrypts
 * values with such a key. Cipher texts are Base64 without line breaks.
 */
public final class RequestCryptUtils {
    private static final String AES = "AES/ECB/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestCryptUtils() {
    }

    /** Encrypts the values with a new key: cipher texts, wrapped key, hex key. */
    public static String[] encryptValues(String uid, String timestamp, String[] values, int version) throws GeneralSecurityException {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        String hexKey = hex(key);
        String[] result = new String[values.length + 2];
        for (int i = 0; i < values.length; i++) {
            result[i] = encrypt(key, values[i]);
        }
        byte[] wrapKey = MessageDigest.getInstance("SHA-256")
                .digest((uid + "|" + timestamp + "|" + version).getBytes(StandardCharsets.UTF_8));
        result[values.length] = encrypt(java.util.Arrays.copyOf(wrapKey, 16), hexKey);
        result[values.length + 1] = hexKey;
        return result;
    }

    /** Decrypts the cipher texts with the hex key. */
    public static String[] decryptValues(String hexKey, String[] cipherTexts) throws GeneralSecurityException {
        byte[] key = unhex(hexKey);
        String[] result = new String[cipherTexts.length];
        for (int i = 0; i < cipherTexts.length; i++) {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            result[i] = new String(cipher.doFinal(Base64.decode(cipherTexts[i], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }
        return result;
    }

    public static String encrypt(byte[] key, String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(String.valueOf(value).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }

    private static byte[] unhex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
