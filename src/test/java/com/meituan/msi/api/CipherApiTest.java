/*
 * Round-trips text through the gateway's encrypt and decrypt APIs on a plain Application. Under a
 * plain Application, the container sets MSI up with its own stub provider instead of starting the
 * app. Types 0 and 1 are symmetric and share one key and iv. Type 2 is RSA, checked against a
 * locally generated key pair with the JDK's Cipher.
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.meituan.msi.MsiTestContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * encrypt / decrypt through the gateway: AES (ECB, CBC) round trips and RSA with a key pair.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CipherApiTest {
    /**
     * A new container for each test, built in setUp.
     */
    private MsiTestContainer container;

    @Before
    public void setUp() {
        container = new MsiTestContainer();
    }

    /**
     * Unwraps responseBody.result; an error answer without responseBody, or no answer at all,
     * throws a NullPointerException here.
     */
    private String result(String name, String args) {
        return container.call(name, args).getAsJsonObject("responseBody").get("result").getAsString();
    }

    @Test
    public void aesRoundTripsInBothModes() {
        for (int type = 0; type <= 1; type++) {
            // Key and iv are 16 characters each, and decrypt is given the same strings.
            String key = "\"encryptKey\":\"0123456789abcdef\",\"iv\":\"fedcba9876543210\"";
            String secret = result("encrypt", "{\"encryptType\":" + type + ",\"encryptStr\":\"hello msi\"," + key + "}");
            // Only checks that the ciphertext differs from the plain text.
            assertNotEquals("hello msi", secret);
            String plain = result("decrypt", "{\"decryptType\":" + type + ",\"decryptStr\":\"" + secret
                    + "\",\"decryptKey\":\"0123456789abcdef\",\"iv\":\"fedcba9876543210\"}");
            assertEquals("hello msi", plain);
        }
    }

    @Test
    public void rsaEncryptsForThePrivateKeyAndDecryptsWithThePublicOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key with PKCS1 padding holds at most 128 - 11 = 117 bytes of plain text;
        // "hello msi" is 9.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The X.509-encoded public key is Base64 without line breaks, so it fits in a JSON string.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String secret = result("encrypt", "{\"encryptType\":2,\"encryptStr\":\"hello msi\",\"encryptKey\":\"" + publicKey + "\"}");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("hello msi", new String(cipher.doFinal(Base64.decode(secret, Base64.NO_WRAP)), StandardCharsets.UTF_8));

        // Encrypting with the private key stands for what a server sends; the decrypt API must
        // recover it with the public key alone.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String signed = Base64.encodeToString(cipher.doFinal("from server".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("from server", result("decrypt", "{\"decryptType\":2,\"decryptStr\":\"" + signed
                + "\",\"decryptKey\":\"" + publicKey + "\"}"));
    }
}
