package com.meituan.android.mss.starmanutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Keys of upload tasks: the MD5 of a text as lowercase hex.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
