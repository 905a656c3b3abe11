package com.dianping.mapi.msi.utils;

import com.dianping.nvnetwork.Request;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs an MApi request in place: a timestamp header and a SHA-256 digest of method, url and
 * timestamp. The digest takes no key, so anyone can recompute it: it does not show a server that
 * the request was not altered or replayed.
 */
public final class RequestSigner {
    public static final String HEADER_TIMESTAMP = "M-Timestamp";
    public static final String HEADER_SIGNATURE = "M-Signature";

    private RequestSigner() {
    }

    public static void sign(Request request) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        request.headers().put(HEADER_TIMESTAMP, timestamp);
        request.headers().put(HEADER_SIGNATURE, digest(request.method() + "\n" + request.url() + "\n" + timestamp));
    }

    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
