/*
 * Stand-in for the certificate-signing SDK's error (the vendor SDK is not served by any registry).
 */
package cn.com.cfca.sdk.hke;

public class HKEException extends Exception {
    private final int code;

    public HKEException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
