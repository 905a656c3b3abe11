package com.meituan.passport.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a phone number for the sign-in service with the service's RSA public key
 * (RSA/ECB/PKCS1Padding, Base64 without line breaks). The key is the service's own and is not in
 * this tree: it is read from the system property "acatx.passport.rsa_public_key" (Base64 of the
 * X.509 key). Without a key, or if encryption fails, the result is empty and the service refuses
 * the request.
 */
public final class EncryptionUtils {
    public static final String PROPERTY_PUBLIC_KEY = "acatx.passport.rsa_public_key";

    private EncryptionUtils() {
    }

    public static String rsaEncodedMobile(String mobile) {
        String key = System.getProperty(PROPERTY_PUBLIC_KEY);
        if (TextUtils.isEmpty(key) || mobile == null) {
            return "";
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
