/*
 * Computes an MD5 digest of UTF-8 text, a byte array or a file's contents, as 32 lower-case hex
 * characters, returning "" when any exception is thrown.
 */
package com.sankuai.waimai.mach.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests in lower-case hex; an unreadable input gives "".
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String md5Text(String text) {
        // Null text returns "" without hashing.
        return text == null ? "" : md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Bytes(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5File(File file) {
        // The file is read in 8 KB chunks, so it is never held in memory whole; a missing or
        // unreadable file gives "".
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and 5 as "05".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
