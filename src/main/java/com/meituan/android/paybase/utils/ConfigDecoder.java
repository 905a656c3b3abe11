package com.meituan.android.paybase.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one-way text code that the pay pages make their unique ids from: 40 hex digits (SHA-1).
 */
public final class ConfigDecoder {

    private ConfigDecoder() {
    }

    public static String encode(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /**
     * No decoder is written here, by rule: the text it would decode is hidden by the code, so this
     * decodes nothing and always throws. Its caller (the pay config report) turns that into "".
     */
    public static String decode(String text) {
        throw new UnsupportedOperationException("no decoder is written here, by rule");
    }
}
