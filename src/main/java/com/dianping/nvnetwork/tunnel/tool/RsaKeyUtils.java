/*
 * RSA helpers that work as a pair. generateKeyPair makes a fresh 2048-bit key pair and returns its
 * encodings, and decryptByPrivateKey rebuilds a private key from such a PKCS#8 encoding to decrypt
 * PKCS#1-padded data. Neither keeps state, and failures propagate as checked exceptions.
 */
package com.dianping.nvnetwork.tunnel.tool;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具类
 */
public final class RsaKeyUtils {

    /**
     * Description 使用私钥进行解码
     * @param encryptedData   已加密数据
     * @param keyBytes 私钥(PKCS8编码)
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, byte[] keyBytes) throws Exception {
        // keyBytes must be a PKCS#8 encoding, such as element 0 of generateKeyPair's result. An
        // RSA doFinal handles one block, so encryptedData must fit one key-sized block, for
        // example 256 bytes for a 2048-bit key.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return decryptedData;
    }

    /**
     * Description 随机生成密钥对
     * @return 依次返回私钥和公钥的编码
     */
    public static Object[] generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        keyPairGen.initialize(2048, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // Index 0 holds the private key's PKCS#8 bytes and index 1 holds the public key's X.509
        // bytes, and callers must cast each element to byte[].
        Object[] keyPairOjects = new Object[2];
        keyPairOjects[0] = privateKey.getEncoded();
        keyPairOjects[1] = publicKey.getEncoded();
        return keyPairOjects;
    }
}
