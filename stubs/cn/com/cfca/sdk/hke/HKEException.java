/*
 * Stand-in for the certificate-signing SDK's error (the vendor SDK is not served by any registry).
 */
package cn.com.cfca.sdk.hke;

public class HKEException extends Exception {
    public HKEException(int code, String message) {
        super(code + ": " + message);
    }
}
