/*
 * Computes a raw 20-byte HMAC-SHA1 of a string under a string key, encoding both as UTF-8; the
 * result is bytes, not text.
 */
package com.meituan.android.mss.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final public class HmacSha1Signer {

    public static byte[] hmacSha1(String value, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac.doFinal(value.getBytes("UTF-8"));
    }

}
