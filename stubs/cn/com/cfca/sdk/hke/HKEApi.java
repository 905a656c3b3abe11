/*
 * Stand-in for the certificate-signing SDK (the vendor SDK and its native library are not served
 * by any registry). It keeps one RSA key pair in memory: authentication checks that a server
 * signature is given, a downloaded certificate carries the key's public half, a server random is
 * fresh random bytes, and messages are signed with SHA256withRSA. Results come back on the
 * calling thread.
 */
package cn.com.cfca.sdk.hke;

import android.util.Base64;

import cn.com.cfca.sdk.hke.data.AuthenticateInfo;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;

public class HKEApi {
    private static final int PIN_USABLE = 1;
    private final SecureRandom random = new SecureRandom();
    private KeyPair keyPair;
    private boolean authenticated;

    private synchronized KeyPair keyPair() throws GeneralSecurityException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public void authenticateWithServerSignature(String serverSignature, Callback<AuthenticateInfo> callback) {
        if (isEmpty(serverSignature)) {
            callback.onError(new HKEException(-2, "server signature is empty"));
            return;
        }
        authenticated = true;
        callback.onResult(new AuthenticateInfo(PIN_USABLE));
    }

    public void downloadCertificate(String certificateSn, Callback<CFCACertificate> callback) {
        if (isEmpty(certificateSn)) {
            callback.onError(new HKEException(-3, "certificate serial number is empty"));
            return;
        }
        try {
            String publicKey = Base64.encodeToString(keyPair().getPublic().getEncoded(), Base64.NO_WRAP);
            callback.onResult(new CFCACertificate(certificateSn, publicKey));
        } catch (GeneralSecurityException e) {
            callback.onError(new HKEException(-4, e.getMessage()));
        }
    }

    public void requestHKEServerRandom(String bizId, String nonceStr, String timestamp, String sign, String extra,
            Callback<String> callback) {
        if (isEmpty(bizId)) {
            callback.onError(new HKEException(-5, "business id is empty"));
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        callback.onResult(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public void signMessageWithBusinessMessage(String message, String businessMessage, Callback<String> callback) {
        if (!authenticated) {
            callback.onError(new HKEException(-6, "not authenticated"));
            return;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair().getPrivate());
            signature.update(String.valueOf(message).getBytes(StandardCharsets.UTF_8));
            signature.update(String.valueOf(businessMessage).getBytes(StandardCharsets.UTF_8));
            callback.onResult(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            callback.onError(new HKEException(-4, e.getMessage()));
        }
    }
}
