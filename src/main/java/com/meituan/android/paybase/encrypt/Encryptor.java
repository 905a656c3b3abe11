package com.meituan.android.paybase.encrypt;

import com.google.gson.Gson;
import com.meituan.android.payguard.RequestCryptUtils;

import java.util.Map;

/**
 * Encrypts a map of values as one JSON text with a fresh AES key (see {@link RequestCryptUtils}).
 */
public final class Encryptor {

    private Encryptor() {
    }

    /** Gives the signed-in user's token. */
    public interface TokenProvider {
        String getToken();
    }

    /** The JSON of the map encrypted, its wrapped key and the AES key; failed when encrypting did. */
    public static EncryptResult encrypt(Map map) {
        try {
            String[] result = RequestCryptUtils.encryptValues("pay", String.valueOf(System.currentTimeMillis()),
                    new String[]{new Gson().toJson(map)}, 1);
            return new EncryptResult(result[2], result[1], result[0]);
        } catch (Exception e) {
            return new EncryptResult(null, null, null);
        }
    }

    public static final class EncryptResult {
        private final String aesKey;
        private final String encryptKey;
        private final String encryptData;

        EncryptResult(String aesKey, String encryptKey, String encryptData) {
            this.aesKey = aesKey;
            this.encryptKey = encryptKey;
            this.encryptData = encryptData;
        }

        public boolean isSuccess() {
            return encryptData != null;
        }

        public String getAesKey() {
            return aesKey;
        }

        public String getEncryptKey() {
            return encryptKey;
        }

        public String getEncryptData() {
            return encryptData;
        }
    }
}
